/*
 * Holds a user's module configuration records, read from the database at construction, and records
 * whether any were replaced. The static methods work on the list reached through
 * getCacheFromSession, which belongs to the object TApplication.getViewCache returns rather than
 * to the object they are called on. addModule writes to that session list when it is non-empty: it
 * replaces the record with the same module id and user id and sets anyChanges. Otherwise it
 * appends to this instance's own list. Saving and clearing each run in one database transaction.
 */
package eu.galnolix.ui;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TModulKonfig;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TModuleCache implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<TModulKonfig> databaseCache;
	private boolean anyChanges;
	
	public TModuleCache(TJPADatabase se, long userId) {
		super();
		databaseCache = new LinkedList<TModulKonfig>();
		// Each row read here goes through addModule. While the session list is null or empty, the
		// rows land in this instance's own list.
		readFromDatabase(se, userId);
	}

	public void setAnyChanges(boolean change){
		this.anyChanges =change; 
	}
	
	public boolean getAnyChanges(){
		return anyChanges;
	}

	public List<TModulKonfig> getDatabaseCache() {
		return databaseCache;
	}
	
	public synchronized void addModule(TModulKonfig modulKonfig) {
		List<TModulKonfig> cacheFromSession = getCacheFromSession();
		if(cacheFromSession != null && cacheFromSession.size() >0){
		 // Matches on both keys. A new record for module 5 and user 7 displaces an existing 5/7
		 // entry instead of adding a second one.
		 TModulKonfig oldModulKonfig = findModulKonfig(modulKonfig.getModulId(),modulKonfig.getUzId());
			synchronized (TModuleCache.class) {
				if(oldModulKonfig!=null){
					cacheFromSession.remove(oldModulKonfig);
				}
				cacheFromSession.add(modulKonfig);
				setAnyChanges(true);
			}
			
		}else{
			synchronized (TModuleCache.class) {
				databaseCache.add(modulKonfig);
			}
		}
	}
	
	
	public static synchronized TModulKonfig findModulKonfig(int modulId, long uzId) {
		List<TModulKonfig> cache = getCacheFromSession();
		for(TModulKonfig m : cache){
			if(m.getModulId() == modulId && m.getUzId() == uzId){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Every entity in the given list is updated inside a single transaction.
	 */
	public static void saveToDatabaseFromCache(TJPADatabase db, final List<TModulKonfig> cache) {
		db.runInTransaction(new TJPASession.ITransactionCode() {
			
			@Override
			public void runCode(TJPASession se) throws Exception {
				
				for(TModulKonfig modulKonfig : cache) {
					se.updateEntity(modulKonfig);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void readFromDatabase(TJPADatabase db,long userId) {
		try{
			// Named query keyed by the user id; the raw list is cast to module configuration
			// records.
			List<TModulKonfig> modulKonfigs = (List<TModulKonfig>) db.getNamedQueryResultList("TModulKonfig.ByUserId", userId);
			for(TModulKonfig m : modulKonfigs){
				addModule(m);
			}
		} catch (Exception e) {
			// A failed read is only logged, so the cache keeps whatever rows were added before the
			// failure.
			TApplication.putOnLogIfLoggingMode(e);
		}
	}

	public static boolean isModuleInCache (int viewId, long userId){
		List<TModulKonfig> cache = getCacheFromSession();
		for(TModulKonfig modul:cache){
			if(modul.getModulId() == viewId && modul.getUzId() == userId){
				return true;
			}
		}
		return false;
	}
	
	public static void clear(){
		getCacheFromSession().clear();
	}
	
	public static boolean isEmpty(){
		return getCacheFromSession().size() == 0;
	}
	
	/**
	 * Column configuration rows for the user are deleted before module configuration rows, within
	 * one transaction.
	 */
	public static void clearDatabase(TJPADatabase db,final long userId) {
		db.runInTransaction(new TJPASession.ITransactionCode() {
			
			@Override
			public void runCode(TJPASession se) throws Exception {
				se.executeNamedQuery("TModulColKonfig.ClearModulColKonfigByUserId", userId);			
				se.executeNamedQuery("TModulKonfig.ClearModulKonfigByUserId", userId);
			}
		});
	}

	/**
	 * Returns null when the application has no view cache.
	 */
	private static List<TModulKonfig> getCacheFromSession() {
		TModuleCache mc = TApplication.getViewCache();
		if(mc==null){
			return null;
		}
	  return 	mc.getDatabaseCache();
	}

}
