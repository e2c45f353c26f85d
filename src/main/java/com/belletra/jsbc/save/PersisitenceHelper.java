package com.belletra.jsbc.save;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belletra.base.util.StringUtil;
import com.belletra.jsbc.main.CmgameApplication;
import com.belletra.jsbc.save.model.Tasks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local store of the server's tasks and of the player's daily behaviour (logins, best ranking).
 * Task status: "1" new, "2" read, "3" claimable, "5" claimed, "3xx"/"2xx" ranking task with
 * ranking xx claimable/claimed. Behaviour rows are kept per day (cycle 0); on the weekly merge
 * the days before it are summed into one cycle row (cycle 1) and deleted.
 */
public class PersisitenceHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jsbc.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_TASKS = "tasks";
	private static final String TABLE_BEHAVIOR = "user_behavior";

	private static final String TYPE_LOGIN_TASK = "1";
	private static final String TYPE_RANKING_TASK = "2";

	/** 服务器返回的当天日期 */
	public static Date mServerTodayDate = new Date();

	/** 当天日期, the server's once known */
	public static Date mMarkTodayDate = new Date();

	private static PersisitenceHelper mSingleton;

	public static synchronized PersisitenceHelper getSingleton() {
		if (mSingleton == null) {
			mSingleton = new PersisitenceHelper(CmgameApplication.getInstance());
		}
		return mSingleton;
	}

	private PersisitenceHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_TASKS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, title TEXT,"
				+ " task_desc TEXT, reward_desc TEXT, reward_type TEXT, reward_num TEXT,"
				+ " start_time TEXT, end_time TEXT, num TEXT, type TEXT, status TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_BEHAVIOR
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, cycle INTEGER,"
				+ " login INTEGER, highest_ranking INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	private static String day(String time, String blank) {
		if (StringUtil.isBlank(time)) {
			return blank;
		}
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	/***************************************************************************
	 * tasks
	 **************************************************************************/

	public List<Tasks> findTasks() {
		List<Tasks> list = new ArrayList<Tasks>();
		Cursor c = getReadableDatabase().query(TABLE_TASKS, null, null, null,
				null, null, "_id");
		while (c.moveToNext()) {
			Tasks t = new Tasks();
			t.setId(c.getInt(c.getColumnIndex("_id")));
			t.setTaskId(c.getInt(c.getColumnIndex("task_id")));
			t.setTitle(c.getString(c.getColumnIndex("title")));
			t.setTaskDesc(c.getString(c.getColumnIndex("task_desc")));
			t.setRewardDesc(c.getString(c.getColumnIndex("reward_desc")));
			t.setRewardType(c.getString(c.getColumnIndex("reward_type")));
			t.setRewardNum(c.getString(c.getColumnIndex("reward_num")));
			t.setStartTime(c.getString(c.getColumnIndex("start_time")));
			t.setEndTime(c.getString(c.getColumnIndex("end_time")));
			t.setNum(c.getString(c.getColumnIndex("num")));
			t.setType(c.getString(c.getColumnIndex("type")));
			t.setStatus(c.getString(c.getColumnIndex("status")));
			list.add(t);
		}
		c.close();
		return list;
	}

	/** Claimable tasks: status 3 or 3xx. */
	public List<Tasks> findCompleteTasks() {
		List<Tasks> list = new ArrayList<Tasks>();
		for (Tasks t : findTasks()) {
			int status = StringUtil.stringToInt(t.getStatus());
			if (status == 3 || status / 100 == 3) {
				list.add(t);
			}
		}
		return list;
	}

	private ContentValues toValues(Tasks tasks) {
		ContentValues values = new ContentValues();
		values.put("task_id", tasks.getTaskId());
		values.put("title", tasks.getTitle());
		values.put("task_desc", tasks.getTaskDesc());
		values.put("reward_desc", tasks.getRewardDesc());
		values.put("reward_type", tasks.getRewardType());
		values.put("reward_num", tasks.getRewardNum());
		values.put("start_time", tasks.getStartTime());
		values.put("end_time", tasks.getEndTime());
		values.put("num", tasks.getNum());
		values.put("type", tasks.getType());
		values.put("status", tasks.getStatus());
		return values;
	}

	public void saveTasks(Tasks tasks) {
		getWritableDatabase().insert(TABLE_TASKS, null, toValues(tasks));
	}

	/** Updates the row whose local id is tasks.getId(). */
	public void updateTasks(Tasks tasks) {
		getWritableDatabase().update(TABLE_TASKS, toValues(tasks), "_id = ?",
				new String[] { String.valueOf(tasks.getId()) });
	}

	public void updateTasksStatus(int id, int status) {
		ContentValues values = new ContentValues();
		values.put("status", String.valueOf(status));
		getWritableDatabase().update(TABLE_TASKS, values, "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/** Newest start time of the stored tasks, "" when there are none. */
	public String getLastTaskDate() {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT MAX(start_time) FROM " + TABLE_TASKS, null);
		String date = null;
		if (c.moveToFirst()) {
			date = c.getString(0);
		}
		c.close();
		return date == null ? "" : date;
	}

	/**
	 * Open tasks (status 1 or 2) whose goal is met become claimable: a login task when the player
	 * logged in on num days since its start, a ranking task once its end is past, with the best
	 * ranking of its period (at most num) kept in the status as 3xx.
	 */
	public void checkTasksCompleted() {
		String today = day(mMarkTodayDate);
		for (Tasks t : findTasks()) {
			if (!"1".equals(t.getStatus()) && !"2".equals(t.getStatus())) {
				continue;
			}
			int goal = StringUtil.stringToInt(t.getNum());
			String start = day(t.getStartTime(), "");
			String end = day(t.getEndTime(), "9999-99-99");
			if (TYPE_LOGIN_TASK.equals(t.getType())) {
				if (goal > 0 && loginDays(start, end) >= goal) {
					updateTasksStatus(t.getId(), 3);
				}
			} else if (TYPE_RANKING_TASK.equals(t.getType())) {
				if (today.compareTo(end) > 0) {
					int best = bestRanking(start, end);
					if (best > 0 && best <= goal && best < 100) {
						updateTasksStatus(t.getId(), 300 + best);
					}
				}
			}
		}
	}

	/** Server id of a ranking task whose result is claimable, or 0. */
	public int getRankingTasksId() {
		for (Tasks t : findTasks()) {
			if (TYPE_RANKING_TASK.equals(t.getType())
					&& StringUtil.stringToInt(t.getStatus()) / 100 == 3) {
				return t.getTaskId();
			}
		}
		return 0;
	}

	/***************************************************************************
	 * user behaviour
	 **************************************************************************/

	private int queryInt(String sql, String[] args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		int value = 0;
		if (c.moveToFirst() && !c.isNull(0)) {
			value = c.getInt(0);
		}
		c.close();
		return value;
	}

	private int loginDays(String start, String end) {
		return queryInt("SELECT SUM(CASE WHEN cycle = 0 THEN login > 0 ELSE login END) FROM "
				+ TABLE_BEHAVIOR + " WHERE date >= ? AND date <= ?",
				new String[] { start, end });
	}

	private int bestRanking(String start, String end) {
		return queryInt("SELECT MIN(highest_ranking) FROM " + TABLE_BEHAVIOR
				+ " WHERE highest_ranking > 0 AND date >= ? AND date <= ?",
				new String[] { start, end });
	}

	/** Id of today's row (mMarkTodayDate), created when missing. */
	public long getUserBehaviorTodayId() {
		String today = day(mMarkTodayDate);
		Cursor c = getReadableDatabase().query(TABLE_BEHAVIOR,
				new String[] { "_id" }, "date = ? AND cycle = 0",
				new String[] { today }, null, null, null);
		long id = -1;
		if (c.moveToFirst()) {
			id = c.getLong(0);
		}
		c.close();
		if (id == -1) {
			ContentValues values = new ContentValues();
			values.put("date", today);
			values.put("cycle", 0);
			values.put("login", 0);
			values.put("highest_ranking", 0);
			id = getWritableDatabase().insert(TABLE_BEHAVIOR, null, values);
		}
		return id;
	}

	public void updateLogin(int behaviorId) {
		getWritableDatabase().execSQL(
				"UPDATE " + TABLE_BEHAVIOR + " SET login = login + 1 WHERE _id = ?",
				new Object[] { behaviorId });
	}

	/** Keeps the best (lowest) ranking seen that day. */
	public void updateHighestRanking(int behaviorId, int ranking) {
		if (ranking <= 0) {
			return;
		}
		getWritableDatabase().execSQL(
				"UPDATE " + TABLE_BEHAVIOR + " SET highest_ranking = ? WHERE _id = ?"
						+ " AND (highest_ranking = 0 OR highest_ranking > ?)",
				new Object[] { ranking, behaviorId, ranking });
	}

	/** Sums the day rows before date into one cycle row, dated as the last of them. */
	public void mergeUserBehaviorCycle(Date date) {
		String[] args = new String[] { day(date) };
		String where = " FROM " + TABLE_BEHAVIOR + " WHERE cycle = 0 AND date < ?";
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(date)" + where, args);
		String last = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (last == null) {
			return;
		}
		int loginDays = queryInt("SELECT SUM(login > 0)" + where, args);
		int best = queryInt("SELECT MIN(highest_ranking)" + where
				+ " AND highest_ranking > 0", args);
		ContentValues values = new ContentValues();
		values.put("date", last);
		values.put("cycle", 1);
		values.put("login", loginDays);
		values.put("highest_ranking", best);
		getWritableDatabase().insert(TABLE_BEHAVIOR, null, values);
	}

	/** Deletes the day rows before date (merged by mergeUserBehaviorCycle). */
	public void deleteUserBehaviorSingle(Date date) {
		getWritableDatabase().delete(TABLE_BEHAVIOR, "cycle = 0 AND date < ?",
				new String[] { day(date) });
	}
}
