/*
 * Checks NoteBarUpdateTimer.isAlarmSet on the application Robolectric creates, both before and
 * after setNoteBarTempMode changes the setting. This means setNoteBarTempMode itself must set or
 * cancel the alarm.
 */
package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The note-bar alarm follows the temperature notification setting: on by default at start, off
 * and on again as the setting changes. Kept out of the test build (pom testExcludes) until
 * SybeMexApplication compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBarUpdateTimerTest {

    @Test
    public void alarmFollowsTheSetting() {
        SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
        assertTrue(NoteBarUpdateTimer.isAlarmSet(app));
        // Mode 1 must cancel the alarm and mode 0 must set it again. Each check reads the state
        // left by the change just before it.
        app.setNoteBarTempMode(1);
        assertFalse(NoteBarUpdateTimer.isAlarmSet(app));
        app.setNoteBarTempMode(0);
        assertTrue(NoteBarUpdateTimer.isAlarmSet(app));
    }
}
