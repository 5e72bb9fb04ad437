/*
 * Robolectric tests for WavePlayer against a one-connection HTTP server on a loopback socket.
 * @Before starts the server thread, which reads the request, blocks on the send latch, writes the
 * response, then reads until the client closes and counts down closed. Each test releases send
 * before preparing, or after release to check release during preparation.
 */
package com.bralavio.vtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wave player against a local HTTP server: one response, once {@code send} opens, of a 16-bit
 * stereo WAV header and 300 KiB of silence, with the connection then held open like a live stream
 * until the client closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestWavePlayer {

	private ServerSocket server;
	private volatile Socket client;
	private final CountDownLatch send = new CountDownLatch(1);
	private final CountDownLatch closed = new CountDownLatch(1);

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, which newPlayer reads back; a backlog of 1 is
		// enough for the single connection.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			try (Socket s = server.accept()) {
				client = s;
				InputStream in = s.getInputStream();
				// Skips the request line and headers: the loop stops on the '\r' that follows a
				// '\n', the start of the blank line ending the headers.
				for (int c, last = 0; (c = in.read()) != -1 && !(last == '\n' && c == '\r'); last = c) {
				}
				in.read();
				send.await();
				ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
				// Both size fields are -1, a length not known in advance; the byte rate 176400 is
				// 44100 Hz × 2 channels × 2 bytes, and the block align is 4.
				h.put("RIFF".getBytes()).putInt(-1).put("WAVEfmt ".getBytes()).putInt(16)
						.putShort((short) 1).putShort((short) 2).putInt(44100).putInt(176400)
						.putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(-1);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/x-wav\r\n\r\n".getBytes());
				out.write(h.array());
				out.write(new byte[300 * 1024]);
				out.flush();
				// read returns -1 only once the client closes its end, which is what closed then
				// reports.
				while (in.read() != -1) {
				}
				closed.countDown();
			} catch (Exception e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@After
	public void stop() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}

	private WavePlayer newPlayer() throws IOException {
		WavePlayer player = new WavePlayer(false);
		player.setDataSource("http://127.0.0.1:" + server.getLocalPort() + "/a.wav");
		return player;
	}

	@Test
	public void pauseStartVolumeAndRelease() throws Exception {
		send.countDown();
		WavePlayer player = newPlayer();
		player.prepareAsync();
		// Polls at most 100 times, 100 ms apart, about 10 s, running posted main-looper work each
		// round.
		for (int i = 0; i < 100 && player.getState() != 8; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertEquals(8, player.getState());

		player.setVolume(0.25f, 0.5f);
		Object track = ReflectionHelpers.getField(player, "mWaveTrack");
		assertEquals(0.25f, (Float) ReflectionHelpers.getField(track, "mLeftVolume"), 0f);

		player.start();
		player.pause();
		player.start();
		assertTrue(player.isPlaying());

		player.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void prepareOnTheHandlersOwnThread() throws Exception {
		send.countDown();
		HandlerThread thread = new HandlerThread("player");
		thread.start();
		CountDownLatch prepared = new CountDownLatch(1);
		// The player is built and prepared on a thread with its own looper, not the main one.
		new Handler(thread.getLooper()).post(() -> {
			try {
				WavePlayer player = newPlayer();
				player.prepare();
				prepared.countDown();
				player.release();
			} catch (IOException e) {
			}
		});
		assertTrue(prepared.await(10, TimeUnit.SECONDS));
		thread.quit();
	}

	@Test
	public void releaseWhilePreparingClosesTheStream() throws Exception {
		WavePlayer player = newPlayer();
		player.prepareAsync();
		// Released while the server still waits on send, so closed counts down only if release
		// closed the connection the player opened.
		player.release();
		send.countDown();
		assertTrue(closed.await(10, TimeUnit.SECONDS));
	}
}
