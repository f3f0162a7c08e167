/*
 * Calls doBackgroud and then onResult on the AsyncTask worker thread, not the main thread.
 */
package com.zalmevik.hitv.mix.utils;

import android.os.AsyncTask;

public abstract class JsonGetAsynctask extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {
		onResult(doBackgroud());
		return null;
	}
	
	public abstract String doBackgroud();
	
	protected abstract void onResult(String jsonStr);
}
