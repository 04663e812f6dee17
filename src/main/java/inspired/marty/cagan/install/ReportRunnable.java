package inspired.marty.cagan.install;

import inspired.marty.cagan.info.IdSource;
import inspired.marty.cagan.tracking.store.InstallRegistry;
import inspired.marty.cagan.util.log.Logger;

final class ReportRunnable implements Runnable 
{
	final InstallHandler owner;

	ReportRunnable(InstallHandler owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		try 
		{
			InstallRegistry.register(this.owner.context, this.owner.packageName, IdSource.SRC_UNKNOW, null, 0L);
		} 
		catch (Throwable ex) 
		{
			try 
			{
				Logger.error(ex);
			} 
			catch (Throwable ex1) 
			{
			}
		}
	}
}
