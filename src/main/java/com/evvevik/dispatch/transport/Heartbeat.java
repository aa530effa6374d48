package com.evvevik.dispatch.transport;

import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.connection.MessageSender;

public final class Heartbeat implements Runnable {

	private boolean running = true;
	
	public final void stop() {
		this.running = false;
	}
	
	public final void start() {
		this.running = true;
	}
	
	@Override
	public final void run() {
		
		while(this.running) {
			
			try {
				
				MessageSender.prepareHeartbeat();
				MessageSender.sendHeartbeat();
				
				Thread.sleep(NetworkConfig.heartbeatIntervalMillis);
				
			} catch(InterruptedException ie)
			{
				
			} catch(Exception e) {
				
			}
		}
	}
}
