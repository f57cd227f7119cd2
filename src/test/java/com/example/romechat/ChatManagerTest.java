/*
 * Runs each chat job the way the game does, through ChatManager's static calls. The replies are
 * read from the lines UnityPlayer prints, in the form "SDKListener.Call:
 * SDKCtrl_Chat|type|message". The SDK's users, groups and messages outlive a single call, so each
 * test uses user and group names of its own. Switching users always means logout, initSDK and
 * login, in that order.
 */
package com.example.romechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each chat job as the game starts it, through ChatManager's static calls; Unity's replies are read from the stand-in's lines. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest
{
	/**
	 * Standard output is redirected into this buffer for the whole test, so every UnityPlayer line
	 * lands here.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void setUp()
	{
		console = System.out;
		// Autoflush makes each printed line reach the buffer at once.
		System.setOut(new PrintStream(unity, true));
		// The device's speaker: every clip plays for half a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Each test starts with initSDK, and its reply "1|1" stays in the buffer until the first
		// replies() call.
		ChatManager.initSDK(1400000001);
	}

	@After
	public void tearDown()
	{
		// Logs out so the next test's login starts from a logged-out SDK.
		ChatManager.logoutSDK();
		System.setOut(console);
	}

	/** Unity's replies since the last call, as "type|message". */
	private List<String> replies()
	{
		// Keeps only chat replies, cuts off their prefix, and then empties the buffer, so each
		// call returns only what arrived since the last one.
		List<String> result = new ArrayList<>();
		for (String line : unity.toString().split("\n"))
			if (line.startsWith("SDKListener.Call: SDKCtrl_Chat|"))
				result.add(line.substring("SDKListener.Call: SDKCtrl_Chat|".length()));
		unity.reset();
		return result;
	}

	private void logInAs(String user)
	{
		ChatManager.logoutSDK();
		ChatManager.initSDK(1400000001);
		ChatManager.loginSDK(user, "sig-" + user);
		// Throws away the init and login replies so that the assertions see only the test's own
		// calls.
		replies();
	}

	/** The microphone's part: bytes land in the recorder's file while it records for the given time. */
	private static void recordClip(String name, long millis) throws Exception
	{
		ChatManager.startSendVoice(name);
		Files.write(Paths.get(SoundUtil.instance().getLocalPath()), new byte[] {1, 2, 3, 4});
		Thread.sleep(millis);
		ChatManager.endSendVoice();
	}

	private static boolean logged(String text)
	{
		// Plug-in log lines under the tag "Unity" are searched by substring, because some results
		// are only logged.
		return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void startChatRepliesOne()
	{
		assertEquals(Arrays.asList("1|1"), replies());
	}

	@Test
	public void logInSucceedsIsRefusedOrSaysNothing()
	{
		replies();
		ChatManager.loginSDK("login-user", "sig");
		// A successful login brings two replies, type 2 for the login and type 4 after it.
		assertEquals(Arrays.asList("2|1:success", "4|1:success"), replies());
		ChatManager.loginSDK("login-user", "");
		assertEquals(Arrays.asList("2|0:fail:6017:empty identifier or userSig"), replies());
		ChatManager.loginSDK("login-user", null);
		// A null signature gets no reply at all, unlike an empty one.
		assertEquals(new ArrayList<String>(), replies());
	}

	@Test
	public void logOutEndsTheSession()
	{
		logInAs("logout-user");
		ChatManager.logoutSDK();
		ChatManager.getUserGroup();
		// Once logged out, the SDK refuses requests with code 6014.
		assertEquals(Arrays.asList("10|-1:getGroupInfoBack:code:6014desc:not logged in"), replies());
	}

	@Test
	public void profileShowsOnTheSendersMessages()
	{
		logInAs("profile-user");
		ChatManager.setUserInfo("Pat", "12", "3", "4");
		ChatManager.initC2CConversation("profile-user", "1");
		ChatManager.sendMessage("me");
		// Only a chat's recipients hear a new message, and this chat is with oneself, so the
		// message comes back as type 7 carrying the nickname and the other profile fields just
		// set.
		assertEquals(Arrays.asList("9|1", "6|1:OK", "7|1:1&1&0&profile-user:profile-user&Pat&12&3-4:me"), replies());
	}

	@Test
	public void sendTextReachesOnlyRecipientsAndRefusesEmptyText()
	{
		logInAs("text-user");
		ChatManager.initC2CConversation("text-peer", "1");
		ChatManager.sendMessage("hello");
		ChatManager.sendMessage("");
		// The peer is someone else, so no type 7 line follows "hello", and empty text fails before
		// it is sent.
		assertEquals(Arrays.asList("6|1:OK", "6|-1|fail|addElementFail"), replies());
	}

	@Test
	public void privateChatShowsTheTenLatestMessagesOldestFirst()
	{
		logInAs("alice");
		ChatManager.setUserInfo("Al", "7", "s", "i");
		ChatManager.initC2CConversation("bob", "1");
		// Eleven messages: history keeps the ten latest, so m1 is dropped and bob sees m2 to m11
		// oldest first.
		for (int i = 1; i <= 11; i++)
			ChatManager.sendMessage("m" + i);
		logInAs("bob");
		ChatManager.initC2CConversation("alice", "1");
		List<String> expected = new ArrayList<>();
		for (int i = 2; i <= 11; i++)
			expected.add("7|1:0&1&0&alice:alice&Al&7&s-i:m" + i);
		assertEquals(expected, replies());
	}

	@Test
	public void groupChatShowsMembersMessages()
	{
		logInAs("group-alice");
		ChatManager.addGroup("guild");
		ChatManager.initGroupConversation("guild", "1");
		ChatManager.sendMessage("yo");
		logInAs("group-bob");
		ChatManager.addGroup("guild");
		ChatManager.initGroupConversation("guild", "0");
		// "12|1" is bob's join; alice set no profile, so her nickname field is empty.
		assertEquals(Arrays.asList("12|1", "7|1:0&1&1&guild:group-alice&&1&0-0-0-0:yo"), replies());
	}

	@Test
	public void joinGroupAddsItOrRefusesAnEmptyId()
	{
		logInAs("join-user");
		ChatManager.addGroup("join-a");
		ChatManager.addGroup("");
		ChatManager.addGroup("join-b");
		ChatManager.getUserGroup();
		// The list shows id, name and "Public" per group, in the order the groups were created.
		assertEquals(Arrays.asList("12|1", "12|-1:6017:empty group id", "12|1", "10|1:join-a,join-a,Public:join-b,join-b,Public:"),
				replies());
	}

	@Test
	public void groupMembersAreLogged()
	{
		logInAs("member-user");
		ChatManager.addGroup("members");
		ChatManager.getGroupById("members");
		ChatManager.getGroupById("no-such-group");
		// The first member to join owns the group, which is role 400; an unknown group is logged
		// with error 10010.
		assertTrue(logged("user: member-userjoin time: "));
		assertTrue(logged("role: 400"));
		assertTrue(logged("10010,no group no-such-group"));
	}

	@Test
	public void sendImageUploadsTheFileOrFails() throws Exception
	{
		logInAs("image-user");
		ChatManager.initC2CConversation("image-peer", "1");
		// sendImageMessage takes a path relative to external storage, so the file goes there.
		Files.write(Paths.get(Environment.getExternalStorageDirectory() + "/pic.png"), new byte[] {9});
		MessageMgr.instance().sendImageMessage("/pic.png");
		MessageMgr.instance().sendImageMessage("/missing.png");
		List<String> got = replies();
		assertEquals("6|1:OK", got.get(0));
		// The second path has no file, so the upload fails with 6004.
		assertTrue(got.get(1), got.get(1).startsWith("6|0:fail:6004:upload failed"));
	}

	@Test
	public void voiceFromOneToSixtySecondsIsSent() throws Exception
	{
		logInAs("voice-user");
		ChatManager.initC2CConversation("voice-peer", "1");
		recordClip("short", 0);
		recordClip("clip", 1100);
		// A zero-length recording is refused as too short, and only the 1100 ms clip is sent.
		assertEquals(Arrays.asList("5|-1:sound:time_1", "6|1:OK"), replies());
	}

	@Test
	public void receivedVoicePlaysOrFailsForAnUnknownUuid() throws Exception
	{
		logInAs("voice-alice");
		ChatManager.initC2CConversation("voice-bob", "1");
		recordClip("hello", 1100);
		logInAs("voice-bob");
		ChatManager.initC2CConversation("voice-alice", "1");
		String clip = replies().get(0);
		// The message from a voice clip is type 3, and its uuid is the text after the last '&'.
		assertTrue(clip, clip.startsWith("7|3:0&0&0&voice-alice:voice-alice&&1&0-0-0-0:1&"));
		String uuid = clip.substring(clip.lastIndexOf('&') + 1);
		ChatManager.playVoice(uuid);
		// One second covers the 500 ms clip, so its end reply arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ChatManager.playVoice("unknown");
		List<String> got = replies();
		// A clip that an earlier play left behind reports its end first; only this clip's lines count.
		got.removeIf(reply -> !reply.contains(uuid) && !reply.contains("unknown"));
		// Expected order: play started (2), play ended (1), then a download failure for the
		// unknown uuid.
		assertEquals(Arrays.asList("8|2:" + uuid, "8|1:" + uuid, "8|-1|downloadFail|uuid:unknowndesc:file not exit"), got);
	}

	@Test
	public void ownRecordingReplays() throws Exception
	{
		logInAs("replay-user");
		ChatManager.initC2CConversation("replay-peer", "1");
		recordClip("mine", 1100);
		replies();
		// The recording named "mine" is replayed from "mine.wav".
		ChatManager.playVoiceTemp("mine.wav");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("8|1:payOver:tempPlayFinishmine.wav"), replies());
	}

	/** A fresh app process: no SoundUtil yet, no clip recorded and no cache cleared. */
	private static void freshProcess() throws Exception
	{
		// Clearing the static fields through reflection makes the next SoundUtil.instance() build
		// a new instance with no recorded clip paths.
		for (String name : new String[] {"_instance", "soundPaths"})
		{
			Field field = SoundUtil.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Test
	public void freshStartFindsNoClipAndReportsTheEndOfTheFirst() throws Exception
	{
		freshProcess();
		replies();
		ChatManager.playVoiceTemp("mine.wav");
		// With no clip recorded, the temporary play gives the type 8 reply with code 0.
		assertEquals(Arrays.asList("8|0:文件不存在"), replies());
		freshProcess();
		List<String> ended = new ArrayList<>();
		// A new instance is needed so that this listener is the only one that counts ends.
		SoundUtil.instance().setEventListener(() -> ended.add("end"));
		Path clip = Files.write(Files.createTempFile("clip", ".wav"), new byte[] {1, 2, 3, 4});
		SoundUtil.instance().play(clip.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// play() reports the end once as it starts the clip, and the player once when it ends.
		assertEquals(2, ended.size());
	}

	@Test
	public void unreadCountIsLoggedThenMarkedRead()
	{
		logInAs("unread-alice");
		ChatManager.initC2CConversation("unread-bob", "1");
		ChatManager.sendMessage("one");
		ChatManager.sendMessage("two");
		logInAs("unread-bob");
		ChatManager.getNoReadMessage("unread-alice");
		assertTrue(logged("unread msg num: 2"));
		ShadowLog.clear();
		ChatManager.getNoReadMessage("unread-alice");
		// The first call marked both messages read, so the second finds 0.
		assertTrue(logged("unread msg num: 0"));
	}
}
