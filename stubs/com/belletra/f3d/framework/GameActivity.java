// Stand-in for the game's 3D race engine (com.belletra.f3d.framework.GameActivity), which is not rebuilt.
// It shows the race that was asked for (track, opponent, the opponent's car and items) and lets the player
// finish it as won or lost, then returns to Challenge as the game does: it reports the result to the game
// server (taskCmm cmd 3: pkid, win), then starts Challenge with the extras "backFromRace" and "ranking",
// after a won PK having written the private file "pkresult" holding {"target": <beaten player's id>}.
package com.belletra.f3d.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletra.jsbc.exchange.HttpRequester;
import com.belletra.jsbc.play.data.GameData;
import com.belletra.jsbc.play.data.MulitPlayerData;
import com.belletra.jsbc.play.data.RaceDescriptor;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.challenge.Challenge;
import com.belletra.net.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class GameActivity extends Activity {

	private GameData mGameData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameData = (GameData) getIntent().getSerializableExtra(Handler3D.EXTRA_GAME_DATA);
		RaceDescriptor race = mGameData.getRaceDescriptor();
		int npcId = mGameData.getcChallengeRaceInfo().mulitPlayerId;
		MulitPlayerData opponent = mGameData.getMulitPlayerData();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("3D比赛（替身）\n模式：" + race.mode + (mGameData.getPkType() == 0 ? " 挑战" : " 复仇")
				+ "\n赛道：第" + race.cupIndex + "杯 第" + race.raceIndex + "场\n对手：" + findName(npcId)
				+ "\n对手赛车：" + opponent.getEquipCarInfo().getCarIndex() + " 道具：" + Arrays.toString(opponent.getEquipItemInfo().getEquipItemsId()));
		layout.addView(text);
		Button win = new Button(this);
		win.setText("比赛获胜");
		win.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishRace(true);
			}
		});
		layout.addView(win);
		Button lose = new Button(this);
		lose.setText("比赛失败");
		lose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishRace(false);
			}
		});
		layout.addView(lose);
		setContentView(layout);
	}

	// Leaving the race counts as a lost race.
	@Override
	public void onBackPressed() {
		finishRace(false);
	}

	private void finishRace(boolean won) {
		reportResult(won);
		if (won && mGameData.getPkType() == 0) {
			try {
				JSONObject result = new JSONObject();
				result.put("target", mGameData.getcChallengeRaceInfo().mulitPlayerId);
				FileOutputStream out = openFileOutput("pkresult", Context.MODE_PRIVATE);
				out.write(result.toString().getBytes("UTF-8"));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(this, Challenge.class);
		intent.putExtra("backFromRace", true);
		intent.putExtra("ranking", won ? 1 : 2);
		startActivity(intent);
		finish();
	}

	// Waits for the upload, so that Challenge's next list already holds the new ranks.
	private void reportResult(boolean won) {
		final String url = HttpUtil.getUrlByTag(3) + "&cmd=3&pkid=" + mGameData.getcChallengeRaceInfo().pkid + "&win=" + (won ? 1 : 0);
		Thread upload = new Thread(new Runnable() {
			public void run() {
				new HttpRequester(HttpUtil.REQUEST_TIMEOUT, HttpUtil.SO_TIMEOUT).requestByGet(url);
			}
		});
		upload.start();
		try {
			upload.join(HttpUtil.REQUEST_TIMEOUT + HttpUtil.SO_TIMEOUT);
		} catch (InterruptedException e) {
		}
	}

	// The opponent's name, from the lists Challenge cached in its private files.
	private String findName(int id) {
		String[] files = { "top", "before", "revenge" };
		for (String file : files) {
			try {
				FileInputStream in = openFileInput(file);
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				JSONArray array = new JSONArray(new String(buffer, "UTF-8"));
				for (int i = 0; i < array.length(); i++) {
					if (array.getJSONObject(i).optInt("id", -1) == id) {
						return array.getJSONObject(i).optString("name");
					}
				}
			} catch (Exception e) {
				// no such list cached
			}
		}
		return "#" + id;
	}
}
