/*
 * Starts and stops ServiceMessageNotify, and does nothing when the context is null.
 */
package com.midero.homeschool.leaf.util;

import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.service.ServiceMessageNotify;

public class ServiceHelper {

	
	
	public static void StartServiceMessageNotufy(Context context){

		if(context!=null){
			context.startService(new Intent(context, ServiceMessageNotify.class));			
		}
		
	}
	
	public static void StopServiceMessageNotufy(Context context){
		
		if(context!=null){
			
			// Sets the service's static STOP_SERVICE flag before stopping it; the start method
			// never resets this flag.
			ServiceMessageNotify.STOP_SERVICE=true;
			context.stopService(new Intent(context, ServiceMessageNotify.class));		
		}
	}
	
}
