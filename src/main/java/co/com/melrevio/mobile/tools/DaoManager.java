/*
 * Stores the app's service, chat, inner-chat, voucher, log and audit records in one local SQLite
 * database through greenDAO, behind a lazily built singleton. Each public method follows one
 * pattern. getDaoMaster opens the writable database and records it in the shared db field, a fresh
 * session supplies the table's DAO, and a single insert, update, delete or query runs. Exceptions
 * raised inside a method are caught and logged at info level instead of rethrown, so readers
 * signal failure only through a fallback value: an empty list, null or zero.
 */
package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.com.melrevio.mobile.reporter.R;

import com.co.taxi.gen.model.AuditServices;
import com.co.taxi.gen.model.AuditServicesDao;
import com.co.taxi.gen.model.Chat;
import com.co.taxi.gen.model.ChatDao;
import com.co.taxi.gen.model.DaoMaster;
import com.co.taxi.gen.model.InnerChat;
import com.co.taxi.gen.model.InnerChatDao;
import com.co.taxi.gen.model.LogDao;
import com.co.taxi.gen.model.MobileService;
import com.co.taxi.gen.model.MobileServiceDao;
import com.co.taxi.gen.model.TFVouchers;
import com.co.taxi.gen.model.TFVouchersDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DaoManager {
	private static final String TAG = "DaoManager";
	/**
	 * Built on the first getInstance call and reused afterwards, so the helper, and with it the
	 * database file name, comes from whichever Context arrived first.
	 */
	private static DaoManager instance;
	/**
	 * Handle most recently opened by getDaoMaster; each method uses it after its DAO call, so it
	 * must come from that method's own getDaoMaster call.
	 */
	private SQLiteDatabase db;
	/**
	 * Created once in the constructor and kept for the life of the instance; it owns the database
	 * file and hands out the writable handle.
	 */
	private DaoMaster.DevOpenHelper helper;

	private DaoManager(Context context) {
		// The file name is the client_name resource with "db" appended: a value of "Demo" gives
		// "Demodb", so builds with different client names keep separate databases.
		String strClient = context.getResources().getString(R.string.client_name);
		this.helper = new DaoMaster.DevOpenHelper(context, strClient + "db",
				null);

	}

	/**
	 * Returns the shared instance, constructing it when none exists; the context is read only
	 * during that construction.
	 */
	public static DaoManager getInstance(Context context) {
		if (DaoManager.instance == null)
			DaoManager.instance = new DaoManager(context);
		return DaoManager.instance;
	}

	/**
	 * Opens the writable database, keeps it in db and wraps it in a new DaoMaster. If opening
	 * fails the exception is dropped and null comes back; the caller's next call on that null then
	 * throws inside the caller's own try block and is caught there.
	 */
	private DaoMaster getDaoMaster() {
		DaoMaster daoMaster = null;

		try {
			db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		} catch (Exception ex) {
			@SuppressWarnings("unused")
			String error = ex.getMessage();
		}

		return daoMaster;
	}

	/**
	 * Inserts ms as a new row; a failure such as a primary-key clash is only logged, so the caller
	 * cannot tell whether the row was stored.
	 */
	public void createService(MobileService ms) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();
			serviceDao.insert(ms);
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	public void createChatMessage(Chat message) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			ChatDao chatDao = daoMaster.newSession().getChatDao();
			chatDao.insert(message);
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Loads every chat row sorted by the Date property in descending order. The result starts as
	 * an empty list and is replaced only on success, so a failure returns an empty list, whereas
	 * readService, readVouchers, readLogs and readAuditService return null.
	 */
	public ArrayList<Chat> readAllChats() {
		ArrayList<Chat> chats = new ArrayList<Chat>();

		try {

			DaoMaster daoMaster = getDaoMaster();
			ChatDao chatDao = daoMaster.newSession().getChatDao();

			QueryBuilder<Chat> qb = chatDao.queryBuilder()
					.orderDesc(ChatDao.Properties.Date);
			chats = (ArrayList<Chat>) qb.list();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return chats;
	}

	/**
	 * Removes every chat row in one DAO call; an empty table simply stays empty.
	 */
	public void deleteAllChats() {

		try {

			DaoMaster daoMaster = getDaoMaster();
			ChatDao chatDao = daoMaster.newSession().getChatDao();
			chatDao.deleteAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	public void createInnerChatMessage(InnerChat message) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			InnerChatDao innerChatDao = daoMaster.newSession()
					.getInnerChatDao();
			innerChatDao.insert(message);
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Same descending Date order and empty-list fallback as readAllChats, for inner chats.
	 */
	public ArrayList<InnerChat> readAllInnerChats() {
		ArrayList<InnerChat> chats = new ArrayList<InnerChat>();

		try {

			DaoMaster daoMaster = getDaoMaster();
			InnerChatDao innerChatDao = daoMaster.newSession()
					.getInnerChatDao();

			QueryBuilder<InnerChat> qb = innerChatDao.queryBuilder().orderDesc(
					InnerChatDao.Properties.Date);
			chats = (ArrayList<InnerChat>) qb.list();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return chats;
	}

	public void deleteAllInnerChats() {

		try {

			DaoMaster daoMaster = getDaoMaster();
			InnerChatDao innerChatDao = daoMaster.newSession()
					.getInnerChatDao();
			innerChatDao.deleteAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Clears the whole service table, unlike deleteServicesForDate, which removes only one date's
	 * rows.
	 */
	public void deleteAllServices() {

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();
			serviceDao.deleteAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Matches the Date column by exact string equality, so the argument must use the same text
	 * format the rows were stored with; a value differing only in padding or separators matches
	 * nothing and deletes nothing.
	 */
	public void deleteServicesForDate(String date) {

		try {
			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();

			QueryBuilder<MobileService> queryBuilder = serviceDao
					.queryBuilder().where(MobileServiceDao.Properties.Date.eq(date));
			// Matching rows are loaded first and then deleted one entity at a time through the
			// same DAO.
			List<MobileService> serviceToDelete = queryBuilder.list();
			for (MobileService service : serviceToDelete) {
				serviceDao.delete(service);
			}

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Deletes by primary key without loading the row; an id with no row leaves the table
	 * unchanged.
	 */
	public void deleteByID(long id) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();
			serviceDao.deleteByKey(id);

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Deletes the row identified by the key held in ms itself, so the entity must carry the id it
	 * was stored under.
	 */
	public void deleteService(MobileService ms) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();
			serviceDao.delete(ms);

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Writes all of the entity's fields over the row with the same key, so ms has to hold every
	 * value for that row, not only the changed ones.
	 */
	public void updateMobileService(MobileService ms) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();
			serviceDao.update(ms);

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Returns every service row, or null after any failure, so callers must handle null as well as
	 * an empty list.
	 */
	public List<MobileService> readService() {
		List<MobileService> services = null;

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();

			services = serviceDao.loadAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return services;
	}

	/**
	 * Loads the row with this primary key; null means either that no such row exists or that
	 * loading failed, and the two cases look the same to the caller.
	 */
	public MobileService readServiceByID(long id) {
		MobileService ms = null;

		try {

			DaoMaster daoMaster = getDaoMaster();
			MobileServiceDao serviceDao = daoMaster.newSession()
					.getMobileServiceDao();

			ms = serviceDao.load(id);

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return ms;
	}

	public void createVouchers(TFVouchers vc) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			TFVouchersDao voucherDao = daoMaster.newSession().getTFVouchersDao();
			voucherDao.insert(vc);
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	public void updateVouchers(TFVouchers vc) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			TFVouchersDao voucherDao = daoMaster.newSession().getTFVouchersDao();
			voucherDao.update(vc);

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
	}

	/**
	 * Returns all voucher rows, or null after a failure.
	 */
	public List<TFVouchers> readVouchers() {
		List<TFVouchers> vouchers = null;

		try {

			DaoMaster daoMaster = getDaoMaster();
			TFVouchersDao voucherDao = daoMaster.newSession().getTFVouchersDao();
			vouchers = voucherDao.loadAll();

		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return vouchers;
	}

	/**
	 * The id is the voucher's primary key; an id with no row changes nothing.
	 */
	public void deleteVouchers(long id) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			TFVouchersDao voucherDao = daoMaster.newSession().getTFVouchersDao();

			voucherDao.deleteByKey(id);
			db.endTransaction();
			db.close();

		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
	}

	/**
	 * The parameter is the generated model class named Log, written fully qualified because
	 * android.util.Log is imported under the same simple name.
	 */
	public void createLog(com.co.taxi.gen.model.Log log) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			LogDao logDao = daoMaster.newSession().getLogDao();
			logDao.insert(log);
			db.endTransaction();
			db.close();

		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
	}

	/**
	 * Returns all stored log entries, or null after a failure.
	 */
	public List<com.co.taxi.gen.model.Log> readLogs() {
		List<com.co.taxi.gen.model.Log> logs = null;

		try {
			DaoMaster daoMaster = getDaoMaster();
			LogDao logDao = daoMaster.newSession().getLogDao();
			logs = logDao.loadAll();

			db.endTransaction();
			db.close();

		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

		return logs;
	}

	public void deleteLogs() {
		try {
			DaoMaster daoMaster = getDaoMaster();
			LogDao logDao = daoMaster.newSession().getLogDao();

			logDao.deleteAll();

			db.endTransaction();
			db.close();

		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
	}

	public void createAuditService(AuditServices ms) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			AuditServicesDao auditServicesDao = daoMaster.newSession().getAuditServicesDao();
			auditServicesDao.insert(ms);
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	public List<AuditServices> readAuditService() {
		List<AuditServices> services = null;

		try {
			DaoMaster daoMaster = getDaoMaster();
			AuditServicesDao auditServiceDao = daoMaster.newSession().getAuditServicesDao();

			services = auditServiceDao.loadAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return services;
	}

	/**
	 * Counts rows by loading every audit entity into memory and taking the list size; a failure
	 * yields 0, which looks the same as an empty table.
	 */
	public long sizeAuditService() {
		long size = 0;

		try {
			DaoMaster daoMaster = getDaoMaster();
			AuditServicesDao auditServiceDao = daoMaster.newSession().getAuditServicesDao();

			size = auditServiceDao.loadAll().size();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}
		return size;
	}

	public void deleteAllAuditService() {

		try {

			DaoMaster daoMaster = getDaoMaster();
			AuditServicesDao auditServiceDao = daoMaster.newSession().getAuditServicesDao();
			auditServiceDao.deleteAll();

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

	/**
	 * Same exact-string Date match and load-then-delete loop as deleteServicesForDate, applied to
	 * the audit table.
	 */
	public void deleteAuditServicesForDate(String date) {

		try {

			DaoMaster daoMaster = getDaoMaster();
			AuditServicesDao auditServiceDao = daoMaster.newSession().getAuditServicesDao();
			QueryBuilder<AuditServices> queryBuilder = auditServiceDao.queryBuilder()
					.where(AuditServicesDao.Properties.Date.eq(date));
			List<AuditServices> serviceToDelete = queryBuilder.list();
			for (AuditServices service : serviceToDelete) {
				auditServiceDao.delete(service);
			}

			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			String error = ex.getMessage();
			Log.i(TAG, error);
		}

	}

}
