/*
 * Tests the task tracking in PersisitenceHelper by moving the static mMarkTodayDate that stands
 * for today. Logins on three days and several highest-ranking updates are recorded. Four tasks are
 * saved, each with a type, a target number and a date window. checkTasksCompleted then runs as of
 * three days later, and the test checks each task's status, the ranking task id and how many tasks
 * are complete.
 */
package com.belletra.jsbc.save;

import static org.junit.Assert.assertEquals;

import com.belletra.AppTest;
import com.belletra.jsbc.save.model.Tasks;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class PersisitenceHelperTest extends AppTest {

	private static Date day(int offset) {
		// Now plus a number of whole days; for example, -3 is 259,200,000 ms back. The long
		// literal makes the int offset multiply as long, so the product cannot overflow.
		return new Date(System.currentTimeMillis() + offset * 86400000L);
	}

	private static Tasks task(int id, String type, String num, int from, int to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Tasks task = new Tasks();
		task.setTaskId(id);
		task.setType(type);
		task.setNum(num);
		// Each window runs from the first second of the from day to the last second of the to day.
		task.setStartTime(format.format(day(from)) + " 00:00:00");
		task.setEndTime(format.format(day(to)) + " 23:59:59");
		return task;
	}

	@Test
	public void loginAndRankingTasksBecomeClaimable() {
		PersisitenceHelper db = PersisitenceHelper.getSingleton();
		for (int d = 0; d < 3; d++) {
			// Each pass moves today one day on and logs in, which leaves logins on three separate
			// days.
			PersisitenceHelper.mMarkTodayDate = day(d);
			db.updateLogin((int) db.getUserBehaviorTodayId());
		}
		db.updateLogin((int) db.getUserBehaviorTodayId()); // a second login the same day is no new day
		// The rankings go into a day three days back, inside task 13's window of -7 to -1 days.
		PersisitenceHelper.mMarkTodayDate = day(-3);
		int before = (int) db.getUserBehaviorTodayId();
		db.updateHighestRanking(before, 8);
		db.updateHighestRanking(before, 5);
		db.updateHighestRanking(before, 9); // the best of the day stays
		db.saveTasks(task(11, "1", "3", 0, 6)); // logged in on 3 days
		db.saveTasks(task(12, "1", "4", 0, 6)); // not yet 4
		db.saveTasks(task(13, "2", "10", -7, -1)); // over, best ranking 5
		db.saveTasks(task(14, "2", "10", -1, 6)); // still running

		PersisitenceHelper.mMarkTodayDate = day(3);
		db.checkTasksCompleted();
		String statuses = "";
		for (Tasks task : db.findTasks())
			statuses += task.getStatus() + " ";
		// The statuses are joined with a trailing space, so the expected string also ends in one.
		assertEquals("3 1 305 1 ", statuses);
		assertEquals(13, db.getRankingTasksId());
		assertEquals(2, db.findCompleteTasks().size());
	}
}
