/*
 * Covers how LongRunningService and the UploadService it starts drain two queues:
 * UserAppOperateInfo rows stored through DbUtils and the statistics list kept by DBUtils. Each
 * upload test queues one item of each, runs both services by hand and waits until the sent items
 * are deleted. One test checks the posted bodies and the next alarm. One adds rows while uploads
 * run and expects them kept, and one shows that a SendStateThread report leaves queued statistics
 * alone.
 */
package com.welrera.statistics.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.welrera.Loop;
import com.welrera.ad.bean.UserAppOperateInfo;
import com.welrera.statistics.constants.AppState;
import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.data.DBUtils;
import com.welrera.statistics.thread.SendStateThread;
import com.welrera.stub.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 36: each run of LongRunningService uploads the queued download records and the statistics table. */
@RunWith(RobolectricTestRunner.class)
public class LongRunningServiceTest {
    @Rule
    public final StubServer server = new StubServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /** DBUtils keeps one database for the whole run: what a test leaves queued goes. */
    @After
    public void clearStatistics() {
        DBUtils.getInstance(app).deleteStatisticsInfoInDB();
    }

    /**
     * Reads all stored records in insert order. A DbException becomes an AssertionError so the
     * helper can run inside Loop.until's BooleanSupplier, which cannot throw checked exceptions.
     */
    private List<UserAppOperateInfo> records() {
        try {
            return DbUtils.create(app).findAll(UserAppOperateInfo.class);
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    private int queued() {
        return records().size();
    }

    @Test
    public void runUploadsQueuedRecordsAndStatisticsThenDeletesThem() throws Exception {
        UserAppOperateInfo record = new UserAppOperateInfo();
        record.setAct(1);
        record.setId(102);
        record.setPName("com.example.taskpad");
        // The id is stored as given, so the uploaded JSON can be matched on 102.
        DbUtils.create(app).saveBindingId(record);
        DBUtils.getInstance(app).putOperate("com.example.taskpad", 2);

        Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        // Robolectric only records the UploadService start, so the test runs that service with the
        // recorded intent.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);

        // Both queues must be empty before the bodies are read, so both uploads have had their
        // replies handled.
        Loop.until(() -> queued() == 0
                && DBUtils.getInstance(app).getSaveList().isEmpty());
        JSONObject sent = JSON.parseObject(server.received("/getDataUserAppOperateReq").get(0))
                .getJSONArray("appUserOprList").getJSONObject(0);
        assertEquals(102, sent.getIntValue("id"));
        JSONObject stats = JSON.parseObject(server.received("/").get(0));
        assertEquals(113001, stats.getJSONObject("head").getIntValue("mcd"));
        assertEquals("com.example.taskpad", stats.getJSONObject("body").getJSONArray("uInfo").getJSONObject(0).getString("pName"));

        ShadowAlarmManager.ScheduledAlarm again = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The clock only moves when a test advances it, so elapsedRealtime still equals the time
        // the alarm was set, and the trigger is exactly INTERVALMILLS later.
        assertEquals(SystemClock.elapsedRealtime() + CommonConstants.INTERVALMILLS, again.triggerAtTime);
        assertEquals(CommonConstants.LONG_RUNNING_ACTION, shadowOf(again.operation).getSavedIntent().getAction());
    }

    @Test
    public void rowsSavedDuringTheUploadsStayQueued() throws Exception {
        UserAppOperateInfo record = new UserAppOperateInfo();
        record.setAct(1);
        record.setId(102);
        DbUtils.create(app).saveBindingId(record);
        DBUtils.getInstance(app).putOperate("com.example.taskpad", 2);
        // The original stream is kept and restored in finally, so later tests log normally.
        PrintStream log = ShadowLog.stream;
        // Each second row is saved when its reply is logged, before what was sent is deleted.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("--all--")) {
                    DBUtils.getInstance(app).putOperate("com.example.photobox", 2);
                } else if (line.contains("GET_DATA_USER_APP_OPERATE_REQ <-")) {
                    // Reusing the object with a new id gives a row that differs only in id, so a
                    // delete matching every column removes 102 and keeps 103.
                    record.setId(103);
                    try {
                        DbUtils.create(app).saveBindingId(record);
                    } catch (DbException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        try {
            Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
            Intent upload = shadowOf(app).getNextStartedService();
            Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
            // The wait ends when the originally queued items are gone, not when the queues are
            // empty, since the rows added mid-upload must stay.
            Loop.until(() -> DBUtils.getInstance(app).getSaveList().stream()
                    .noneMatch(info -> info.getpName().equals("com.example.taskpad"))
                    && records().stream().noneMatch(info -> info.getId() == 102));
        } finally {
            ShadowLog.stream = log;
        }
        // Only the rows added during the uploads remain: photobox in the statistics list and
        // record 103.
        assertEquals(1, DBUtils.getInstance(app).getSaveList().size());
        assertEquals("com.example.photobox", DBUtils.getInstance(app).getSaveList().get(0).getpName());
        assertEquals(1, queued());
        assertEquals(103, records().get(0).getId());
    }

    @Test
    public void stateRecordLeavesTheQueuedStatisticsQueued() throws Exception {
        DBUtils.getInstance(app).putOperate("com.example.taskpad", 2);

        SendStateThread state = new SendStateThread(app, "com.example.photobox", AppState.STARTED);
        state.start();
        // Joining the thread ensures its post has finished before the server's log is read.
        state.join();

        JSONObject sent = JSON.parseObject(server.received("/").get(0)).getJSONObject("body").getJSONArray("uInfo").getJSONObject(0);
        assertEquals("com.example.photobox", sent.getString("pName"));
        assertEquals(AppState.STARTED, sent.getIntValue("act"));
        // The taskpad entry queued earlier is still there, so sending a state record neither
        // uploaded nor deleted the queue.
        assertEquals("com.example.taskpad", DBUtils.getInstance(app).getSaveList().get(0).getpName());
    }
}
