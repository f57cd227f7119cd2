/*
 * Plays one whole session through the plug-in's static calls and prints every reply, so the
 * console shows what the game would receive. First alice records and sends messages, then she logs
 * out. Then bob logs in and reads, and plays alice's voice clip by its uuid. Each user must log
 * out before the next runs initSDK and logs in. The last step fires one local notification and
 * then cancels it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.example.localpush.AlarmReceiver;
import com.example.romechat.ChatManager;
import com.example.romechat.SoundUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the game's part in a short session, calling the plug-in as Unity's C# does, and the
 * device's part where Robolectric has none (microphone bytes, clip lengths). Each line that
 * UnityPlayer prints is a reply that the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySession
{
	@Test
	public void session() throws Exception
	{
		// Every clip reports a length of 800 ms with no preparation delay, so each one-second idle
		// below lets a clip play to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
		// Creates the game's activity before the first plug-in call, as in a running game.
		Robolectric.buildActivity(UnityPlayerActivity.class).create();

		System.out.println("-- alice");
		// ChatManager talks to one shared SDK, so each user's part begins with initSDK before
		// login.
		ChatManager.initSDK(1400000001);
		ChatManager.loginSDK("alice", "alice-sig");
		ChatManager.setUserInfo("Alice", "3", "7", "2");
		ChatManager.initC2CConversation("bob", "1");
		ChatManager.sendMessage("hi");
		ChatManager.startSendVoice("greeting");
		// Microphone output: four bytes written to the file the recorder is now using, between the
		// start and end of recording.
		Files.write(Paths.get(SoundUtil.instance().getLocalPath()), new byte[] {0, 1, 2, 3});
		// A clip shorter than a second is refused, and 1200 ms clears that limit.
		Thread.sleep(1200);
		ChatManager.endSendVoice();
		ChatManager.playVoiceTemp("greeting");
		// Runs the main looper past the 800 ms clip so the player's end-of-clip reply is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ChatManager.addGroup("world");
		ChatManager.initGroupConversation("world", "1");
		ChatManager.sendMessage("hello world");
		// Logging out frees the SDK for bob's login below.
		ChatManager.logoutSDK();

		System.out.println("-- bob");
		ChatManager.initSDK(1400000001);
		ChatManager.loginSDK("bob", "bob-sig");
		ChatManager.addGroup("world");
		ChatManager.getUserGroup();
		// Logs how many of alice's messages bob has not read, and marks them read.
		ChatManager.getNoReadMessage("alice");
		// The game reads the voice clip's uuid from the last message of the history.
		PrintStream console = System.out;
		// While initC2CConversation runs, the history lines are sent to this buffer rather than to
		// the console, so they can be searched.
		ByteArrayOutputStream heard = new ByteArrayOutputStream();
		System.setOut(new PrintStream(heard, true));
		ChatManager.initC2CConversation("alice", "1");
		System.setOut(console);
		// The history comes oldest first, so its last line is alice's voice clip, and the text
		// after that line's last '&' is the clip's uuid.
		String history = heard.toString().trim();
		// Prints the captured history again so the console still shows it.
		System.out.println(history);
		ChatManager.playVoice(history.substring(history.lastIndexOf('&') + 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ChatManager.initGroupConversation("world", "1");
		ChatManager.logoutSDK();

		System.out.println("-- a notification in a minute, delivered, then cancelled");
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 4, 60 seconds ahead, false for a one-shot; the id is also the id of the notification
		// it shows.
		AlarmReceiver.Register(4, "n4", "Once", "Energy full", 60, false);
		// The alarm fires now rather than after a minute, by sending the PendingIntent that
		// AlarmManager holds.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		// Idling the main looper delivers the broadcast, so the receiver has posted the
		// notification before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications).getNotification(4);
		System.out.println("notification 4: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / "
				+ shown.extras.getString(Notification.EXTRA_TEXT));
		// Unregister also cancels a notification already shown, so the count printed next is
		// expected to be 0.
		AlarmReceiver.Unregister(4);
		System.out.println("notifications left: " + shadowOf(notifications).size());
	}
}
