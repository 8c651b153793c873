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
    	remoteServer.sendMessageToRemote(3000);
    	remoteServer.startTicketListener();
    }
}
