package mo.vseries;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds one MIDI player at a time; a thread waits until stopRequested is set or a newer thread
 * takes its place.
 */
class MidiPlayer implements Runnable
{
	// player and loop counter
	private Player	player;
	private int		loopCount = 1;

	// stream to play
	private InputStream stream = null;

	// thread
	private Thread	thread;
	private boolean	stopRequested;

	void startThread()
	{
		stopRequested = false;
		thread = new Thread(this);
		thread.start();
	}

	public InputStream getResourceStream(String resName)
	{
		return getClass().getResourceAsStream(resName);
	}

	public void playResource(String resource, int loopCount)
	{
		setSource(getResourceStream(resource), loopCount);
	}

	public void setSource(InputStream source, int loopCount)
	{
		// Passing the same stream again is ignored, so a track already playing is not restarted.
		if (stream == source) return;

		// The old player is closed before the new stream is taken, so two players never run
		// together.
		if (player != null) stop();
		stream = source;

		this.loopCount = loopCount;
		createPlayer();
		startThread();
	}

	private void createPlayer()
	{
		String type = "audio/midi";

		try
		{
			player = Manager.createPlayer(stream, type);
			player.setLoopCount(loopCount);
		}
		catch (Exception e)
		{
			// If creation fails, player is left null, and run() then ends its thread at once.
			if (player != null)
			{
				player.close();
				player = null;
			}
			System.out.println("MSound.java - CreateSoundPlayer() - " + e);
		}
	}

	public void play()
	{
		// With no thread, only a new thread starts; player.start() is not called on this path.
		if (thread == null) startThread();
		else if (player != null)
		{
			try
			{
				player.start();
			}
			catch (Exception e)
			{
				System.out.println("MSound.java - playSound() - " + e);
			}
		}
	}

	public void stop()
	{
		try
		{
			stopRequested = true;
			thread = null;
			// Waits for one wait period of run() so its loop can see stopRequested before the
			// player is closed.
			Thread.sleep(100);
			if (player != null)
			{
				player.close();
				player = null;
			}
		}
		catch (Exception e)
		{
			System.out.println("MSound.java - stopSound() - " + e);
		}
	}

	public void pause()
	{
		try
		{
			// Stops without closing, so play() can start the same player again.
			if (player != null) player.stop();
		}
		catch (MediaException e)
		{
			System.out.println("MSound.java - pauseSound() - " + e);
		}
	}

	public void run()
	{
		if (player == null)
		{
			System.out.println("MSound.java - run() - 1 - soundPlayer is null");
			stopRequested = true;
		}

		// The flag is shared, and startThread clears it again, so a thread also ends once it is no
		// longer the current one.
		while (!stopRequested && thread == Thread.currentThread())
		{
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				System.out.println("MSound.java - run() - 2 - " + e);
			}
		}
	}
}
