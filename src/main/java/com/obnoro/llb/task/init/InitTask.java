/*
 * Start-up task that initializes the account manager if not yet set up, then the posts manager
 * with the application; exceptions are rethrown so BaseTask reports them.
 */
package com.obnoro.llb.task.init;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.task.BaseTask;

public class InitTask extends BaseTask {
	@Override
	public boolean doWork() throws Exception {
		try {
			if (!AccountManager.isInitialized()) {
				AccountManager.init();
			}

			PostsManager.getInstance().init(PaoMoApplication.getInstance());

			return true;
		} catch (Exception e) {
			throw e;
		}
	}
}
