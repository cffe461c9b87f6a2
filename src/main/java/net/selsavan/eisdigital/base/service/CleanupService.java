/*
 * Deletes an institution's locally stored data through two database services that are opened once
 * in the constructor and kept for the object's life. Each delete step runs in its own try that
 * catches Throwable and prints the stack trace. A failing step, even one that throws an Error,
 * does not stop the steps after it.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;

import com.selsavan.mobile.menu.Menu;

import java.util.List;

import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.FileUtility;

public class CleanupService {
	
	PushNotificationHandlerService pushNotificationHandlerService;
	MasterService masterService;
	Context context;
	
	public CleanupService(Context context) {
		this.context = context;
		
		pushNotificationHandlerService = new PushNotificationHandlerService(context);		
		pushNotificationHandlerService.open();
		
		masterService = new MasterService(context); 
		masterService.open();
	}
	
	/**
	 * Most steps are scoped by instId, but the enquiry, config and online-test steps take no id
	 * and are called as they stand.
	 */
	public void deleteAllDataFromDB(Integer instId) {
		try {
			masterService.deleteAllColleges(instId); 
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllBatches(instId);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllCourses(instId); 
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllEnqSources(instId); 
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllMediums(instId); 
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllLeadStatus(instId); 
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllEnquiry();
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			pushNotificationHandlerService.deleteAllMessagesFromMobileDatabase(instId);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			// Permissions are removed per app id of each permitted menu. deleteAllInstModuleApp
			// shares this try, so a failure while listing or deleting permissions also skips that
			// call.
			List<Menu> permittedMenus = masterService.findAllPermittedMenus(instId);
			if(permittedMenus != null) {
				for (Menu menu : permittedMenus) {
					masterService.deleteAllPermissionApp(menu.getInstModuleAppId(), instId);
				}
			}
			masterService.deleteAllInstModuleApp(instId);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			masterService.deleteAllConfig();
		}catch(Throwable e) {
			e.printStackTrace();
		}

		try {
			masterService.truncateOnlineTestRelatedTables();
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the temp, server-image, log, screenshot and app folders in that order, with each
	 * folder guarded on its own.
	 */
	private void deleteAllLogFiles() {
		try {
			FileUtility.deleteAllFiles(FileUtility.TEMP);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.SERVER_IMAGES_DIR);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.LOG_DIR);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.SCREENSHOTS_DIR);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			FileUtility.deleteAllFiles(FileUtility.APP_DIR);
		}catch(Throwable e) {
			e.printStackTrace();
		}
		
	}

}
