/*
 * Drives the requester, name-entry, progress and quit dialogs through IxvaliaApp's calls, idling
 * the main looper after each so posted work runs. It then clicks or cancels the dialogs and checks
 * the answers sent to the core. Sounds play through the app's IxvaliaSound on Robolectric's
 * SoundPool, whose pause and resume this class records, and logging is checked by tag.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** The dialogs and sounds the core asks for, and debug logging. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogsAndSoundsTest.PausingSoundPool.class)
public class DialogsAndSoundsTest {
    /** Robolectric's SoundPool, which also keeps the streams paused and resumed. */
    @Implements(SoundPool.class)
    public static class PausingSoundPool extends ShadowSoundPool {
        /**
         * Shared by all instances and kept until cleared, as the sound test does before its second
         * check.
         */
        static final List<String> streams = new ArrayList<>();

        @Implementation
        protected void pause(int streamID) {
            streams.add("pause " + streamID);
        }

        @Implementation
        protected void resume(int streamID) {
            streams.add("resume " + streamID);
        }
    }

    @Test
    public void requesterAsksAndSendsTheAnswer() {
        IxvaliaApp app = Driver.start().mApp;

        // The string splits at | into the title, the message and the positive and negative button
        // texts.
        app.OpenRequester("Title|Question|Yes|No");
        Driver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Question", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button sends answer 0 and the negative 1, as the list below shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Driver.idle();

        app.OpenRequester("Title|Question|Yes|No");
        Driver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Driver.idle();
        assertEquals(List.of("nativeGotRequesterAnswer(0)", "nativeGotRequesterAnswer(1)"), NativeCore.calls);

        ShadowAlertDialog.reset();
        // Three or five parts instead of four open no dialog at all.
        app.OpenRequester("Title|Question|Yes");
        app.OpenRequester("Title|Question|Yes|No|More");
        Driver.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nameEntrySendsTheTypedTextOrNoName() {
        IxvaliaApp app = Driver.start().mApp;

        app.OpenEditText("Bob");
        Driver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the text field, filled with the given default.
        EditText text = (EditText) shadowOf(dialog).getView();
        assertEquals("Bob", text.getText().toString());
        text.setText("Alice");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Driver.idle();

        app.OpenEditText("Bob");
        Driver.idle();
        // Cancelling instead of confirming sends No Name in place of any text.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Driver.idle();
        assertEquals(List.of("nativeGotTextEntry(Alice)", "nativeGotTextEntry(No Name)"), NativeCore.calls);
    }

    /**
     * Opens a progress dialog for the given text and returns the shadow of the newest dialog,
     * taken as an AlertDialog.
     */
    private static ShadowAlertDialog progress(IxvaliaApp app, String reason) {
        app.openProgressDialog(reason);
        Driver.idle();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressOpensWithItsTextsAndCloses() {
        IxvaliaApp app = Driver.start().mApp;
        // Closing when no progress dialog is open must not throw.
        app.closeProgressDialog("none open");
        Driver.idle();

        ShadowAlertDialog shown = progress(app, "Loading|Please wait");
        assertEquals("Loading", shown.getTitle().toString());
        assertEquals("Please wait", shown.getMessage().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An empty text passed to close still closes the open dialog.
        app.closeProgressDialog("");
        Driver.idle();
        assertFalse(dialog.isShowing());

        // A text with no | becomes the message alone.
        assertEquals("Please wait", progress(app, "Please wait").getMessage().toString());
    }

    @Test
    public void progressStringSplits() {
        IxvaliaApp app = Driver.start().mApp;

        // Title| gives the same result as a one-part text, an empty title with Title as the
        // message, and three parts leave both empty.
        ShadowAlertDialog titleOnly = progress(app, "Title|");
        assertEquals("", titleOnly.getTitle().toString());
        assertEquals("Title", titleOnly.getMessage().toString());

        ShadowAlertDialog three = progress(app, "a|b|c");
        assertEquals("", three.getTitle().toString());
        assertEquals("", three.getMessage().toString());
    }

    @Test
    public void quitSendsTheActivityToTheBackground() {
        IxvaliaActivity activity = Driver.start();

        activity.mApp.QuitGameRequester("quit");
        Driver.idle();
        // QuitGameRequester moves the task to the back once the looper runs.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void soundsLoadPlayLoopPauseAndResume() {
        IxvaliaActivity activity = Driver.start();
        IxvaliaSound sound = (IxvaliaSound) Driver.field(IxvaliaApp.class, "mIxvaliaSound");
        SoundPool pool = (SoundPool) Driver.field(IxvaliaSound.class, "mSoundPool");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 7 is what the playback below is expected to use as its left volume,
        // unscaled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        // Slot 3 gets a sound from a resource id, slot 5 from an asset and slot 6 from an asset
        // that does not exist; playing 6, or 9, which was never loaded, returns false.
        sound.addSound(3, R.drawable.icon);
        sound.loadSoundFile("gamedata.png", 5);
        sound.loadSoundFile("missing.ogg", 6);
        assertTrue(sound.playSound(3));
        assertEquals(7f, shadowOf(pool).getResourcePlaybacks(R.drawable.icon).get(0).leftVolume, 0);
        assertFalse(sound.playSound(6));
        assertFalse(sound.playSound(9));

        // Looping an empty slot leaves its stream entry at 0, while looping slot 5 stores a
        // positive stream id that pauseSound and resumeSound then act on.
        sound.playLoopedSound(9);
        assertEquals(0, IxvaliaSound.streamData[9]);
        sound.playLoopedSound(5);
        int stream = IxvaliaSound.streamData[5];
        assertTrue(stream > 0);
        sound.pauseSound(5);
        sound.resumeSound(5);
        assertEquals(List.of("pause " + stream, "resume " + stream), PausingSoundPool.streams);

        PausingSoundPool.streams.clear();
        // The app's own pause and resume also pause and resume the looping stream.
        activity.mApp.onPause();
        activity.mApp.onResume();
        assertTrue(PausingSoundPool.streams.contains("pause " + stream));
        assertTrue(PausingSoundPool.streams.contains("resume " + stream));
    }

    @Test
    public void loggingReachesTheLogOnlyWhenEnabled() {
        IxvaliaApp app = Driver.start().mApp;
        // Without enableLogging, DebugOutput writes nothing under the Ixvalia tag.
        app.DebugOutput("before");
        assertTrue(ShadowLog.getLogsForTag("Ixvalia").isEmpty());

        app.enableLogging();
        app.DebugOutput("from DebugOutput");
        app.Log("from Log");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ixvalia");
        // Both calls log under the same tag in call order, and each message ends with the given
        // text, whatever comes before it.
        assertTrue(logs.get(0).msg.endsWith("from DebugOutput"));
        assertTrue(logs.get(1).msg.endsWith("from Log"));
    }
}
