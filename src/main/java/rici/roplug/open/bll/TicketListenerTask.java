/*
 * Heartbeat task: each run queues a ticket command, then lets startTicketListener schedule the
 * next run or reconnect.
 */
package rici.roplug.open.bll;

final class TicketListenerTask implements Runnable{
    
	final RemoteServerConnecte remoteServer;
	
	TicketListenerTask(RemoteServerConnecte remoteServer)
	{
		this.remoteServer=remoteServer;
	}
	
    @Override
    public final void run()
    {
    	remoteServer.sendMessageToRemote(JsonUtil.JSON_COMMAND_TICKET);
    	remoteServer.startTicketListener();
    }
}
