package com.belletra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belletra.jsbc.main.BeginGame;
import com.yueyou.sksc3d.uc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app in Robolectric as Android would (Application, then the launcher), prints the
 *  activity in front after the splash and saves a screenshot of it to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		open(BeginGame.class, null);
		Thread.sleep(3500);
		Activity front = follow();
		View gift = front.findViewById(R.id.gift);
		if (gift != null)
			gift.performClick(); // a new player takes the new-player gift, which covers the menu until then
		idle();
		System.out.println("In front: " + front.getClass().getName());
		View screen = front.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
