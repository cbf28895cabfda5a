package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.session.ISessionTransport;
import com.cyvotia.app708813.session.NewDownload;
import com.cyvotia.app708813.session.Session;
import com.cyvotia.app708813.session.SessionQueue;
import com.cyvotia.app708813.session.SessionType;
import com.cyvotia.app708813.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem
{
	private ISessionTransport transport;
	private SessionQueue queue;
	private long lastTime;
	private Sender sender;
	
	public SessionSystem()
	{
		sender = null;
		lastTime = -1;
	}

	public final ISessionTransport getTransport()
	{
		return transport;
	}

	public final void setTransport(ISessionTransport transport)
	{
		this.transport = transport;
	}

	public final void clear(Context ctx)
	{
		if(queue != null)
		{
			queue.destroy(ctx);
		}
	}

	@Override
	protected synchronized boolean doOnCreate(Context ctx) throws Exception 
	{		
		// The queue is restored on every session start, so records saved earlier are sent after a
		// restart.
		queue = new SessionQueue();

		UrlSessionTransport trans = new UrlSessionTransport();
		trans.init(ctx);
		transport = trans;
 
		// Only one sender thread runs; an old one is told to finish before it is replaced.
		if(sender != null)
		{
			sender.finish();
		}
		
		sender = new Sender(ctx);
		// Daemon so the thread never keeps the process alive.
		sender.setDaemon(true);
		sender.start();
		
		/*
		 * If we don't have a new download record yet, this is the first
		 * startup, so we create a record representing the user install.
		 */
		NewDownload newUserSession = new NewDownload();
		if(!newUserSession.exists(ctx))
		{
			// Save the new record
			newUserSession.save(ctx);
			// Add to the queue for processing
			queue.enqueue(newUserSession); 
			// Send it out
			sender.wake();
		}
		
		return true;
	}
	
	/**
	 * Calls onSessionStart, which uses queue and sender, so create must run before this.
	 */
	public void onStart( Context ctx ) throws Exception
	{
		super.onStart( ctx );
		/*
		 * On start, we have a new session, as we resume or launch 
		 * the app. We should create a session record and send it
		 * out. 
		 */
		onSessionStart(ctx);
	}

	@Override
	protected void doOnDestroy( Context ctx ) throws Exception
	{
		if(sender != null)
		{
			sender.finish();
			sender = null;
		}
	}
	
	/**
	 * Restores the stored session queue, records a new open session
	 * unless one was started within the last ten seconds, and wakes
	 * the sender.
	 */
	public void onSessionStart( Context ctx ) throws Exception
	{
		queue.restore(ctx);
		/*
		 * Only send the session if it's been >10 seconds since last start.
		 */
		long time = System.currentTimeMillis();
		// lastTime starts at -1, so the first start always records a session; a start 5000 ms
		// after the last one records nothing but still wakes the sender.
		if(time - lastTime > 1000*10)
		{
			lastTime = time;		
			Session currentSession = new Session( SessionType.OPEN );
			currentSession.start();
			currentSession.save(ctx);
			queue.enqueue(currentSession);
		}
		
		sender.wake();
	}
	
	public int getSessionQueueSize()
	{
		return queue.size();
	}
	
	public final boolean isRunning()
	{
		return sender != null && sender.running;
	}
	
	private final class Sender extends Thread
	{
		private volatile boolean running;
		private Context context;
		
		public Sender( Context ctx )
		{
			super("Session Sender");
			running = false;
			context = ctx;
		}

		@Override
		public void run()
		{
			running = true;
			while(running)
			{
				// The queue is drained fully before waiting; running is checked each time so
				// finish stops it between sessions.
				while(!queue.isEmpty() && running)
				{
					Session session = queue.dequeue();
					
					// Sessions that fail to send are dropped from the queue but their saved record
					// stays, so a later restore picks them up.
					if(transport != null && session.shouldSend())
					{
						try
						{
							LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
							if(transport.send(context, session))
							{
								if(session.destroy(context))
								{
									LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
								}
							}
						}
						catch(Exception e)
						{
							ErrorHandler.handleSimpleWarning("Failed to record session", e);
						}
					}
					else
					{
						// Also reached when shouldSend is false, not only when transport is
						// missing.
						LogSystem.getLogger().error("No transport for session recording");
					}
				}
				
				synchronized(this)
				{
					// running and the queue are checked under the same lock that finish and wake
					// take, so a finish or a wake before this point skips the wait.
					if(running && queue.isEmpty())
					{
						// If we got woken before waiting,
						// we may have sessions to send...
						try
						{
							wait();
						}
						catch(InterruptedException e)
						{}
					}
				}
			}
		}
		
		public synchronized void finish()
		{
			running = false;
			notifyAll();
		}
		
		public synchronized void wake()
		{
			notifyAll();
		}
	}
}
