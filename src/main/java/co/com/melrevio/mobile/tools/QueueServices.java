/*
 * Keeps a process-wide list of pending TM entries, each pairing a command with a service id.
 * Entries are added at the end, readService peeks at the oldest without removing it, and the
 * delete methods remove entries by service id compared case-insensitively. Every method
 * synchronizes on the single shared instance.
 */
package co.com.melrevio.mobile.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class QueueServices {
	
	
	private ArrayList<TM> services;
	private static QueueServices instance;
	
	
	private QueueServices() {
		services = new ArrayList<TM>();
	}
	
	public static synchronized QueueServices getInstance(){
		if(instance == null){
			instance=new QueueServices();
		}
		
		return instance;
	}
	
	public synchronized void addService(TM service_id){
		
		try {
			services.add(service_id);
		} catch (Exception e) {
		}
	}
	
	public synchronized void deleteService(TM tm){
		try {
			
			
			for (Iterator<TM> it = services.iterator(); it.hasNext();) {
				TM iterable_element = it.next();
				if(iterable_element.getService_id().equalsIgnoreCase(tm.getService_id())){
					it.remove();
					Log.i(GlobalConstans.TAG_MODE_TM, "Eliminado servicio id: "+iterable_element.getService_id());
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the head without removing it, or null when the list is empty, so repeated calls
	 * return the same entry until it is deleted.
	 */
	public synchronized TM readService(){
		TM tm =null;
		if(services.size()>0){
		try {
			 tm=services.get(0);
		} catch (Exception e) {
		}}
		
		return tm;
	}
	
	public synchronized void deleteAll(){
		try {
			services.clear();
		} catch (Exception e) {
		}
		
	}
	/**
	 * Removes every entry whose id matches ignoring case, not just the first; deleteService does
	 * the same using the id taken from a TM.
	 */
	public synchronized void deleteCurrrent(String service_id){
		try {
			Log.i(GlobalConstans.TAG_MODE_TM, "Eliminar servicio id: "+service_id);
			for (Iterator<TM> it = services.iterator(); it.hasNext();) {
				TM iterable_element = it.next();
				if(iterable_element.getService_id().equalsIgnoreCase(service_id)){
					it.remove();
					Log.i(GlobalConstans.TAG_MODE_TM, "Eliminado servicio id: "+iterable_element.getService_id());
				}
				}
		} catch (Exception e) {
		}
		
	}
	
public synchronized int size(){
		int size=0;
	try{
		
		size=services.size();
	
		
		}catch(Exception e){}
	return size;
	}
}
