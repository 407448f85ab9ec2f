/*
 * DaoManager stores MobileService rows, which are read by id, updated and deleted by date. It also
 * stores the audit rows written through MainActivity, which are numbered in order and deleted by
 * date.
 */
package co.com.melrevio.mobile.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.activity.MainActivity;

import com.co.taxi.gen.model.AuditServices;
import com.co.taxi.gen.model.MobileService;
import com.melrevio.mobile.android.tools.MelreVioTools;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest extends AppTestSupport {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void serviceIsStoredAndReadByIdAndDeletedByDate() {
		MobileService ms = new MobileService();
		ms.setId(4711L);
		ms.setIdcarrera("4711");
		ms.setClient("Ana");
		ms.setAddress("Calle 10 # 5-20");
		// This is today's date, the same value the delete at the end uses, so this row falls under
		// that deletion.
		ms.setDate(MelreVioTools.getDatePhone());
		ms.setStatus(0);
		ms.setPax(2);
		DaoManager.getInstance(context).createService(ms);

		MobileService read = DaoManager.getInstance(context).readServiceByID(4711L);
		assertEquals("Ana", read.getClient());
		// Status is a boxed Integer, hence Integer.valueOf, while getPax compares as a plain int.
		assertEquals(Integer.valueOf(0), read.getStatus());
		assertEquals(2, read.getPax());

		// The status is read back by id afterwards, so the check covers what was stored rather
		// than this object.
		read.setStatus(4);
		DaoManager.getInstance(context).updateMobileService(read);
		assertEquals(Integer.valueOf(4), DaoManager.getInstance(context).readServiceByID(4711L).getStatus());

		DaoManager.getInstance(context).deleteServicesForDate(MelreVioTools.getDatePhone());
		assertNull(DaoManager.getInstance(context).readServiceByID(4711L));
	}

	@Test
	public void auditRowsAreNumberedAndDeletedByDate() {
		MainActivity.saveInfoAuditService(context, 1, 0);
		MainActivity.saveInfoAuditService(context, 0, 1);
		List<AuditServices> rows = DaoManager.getInstance(context).readAuditService();
		assertEquals(2, rows.size());
		// Ids follow insertion order from 1, so the second row's id is 2. The count of 2 assumes
		// the audit table starts empty.
		assertEquals(Long.valueOf(2), rows.get(1).getId());
		// Going by these asserts, the call's second argument lands in onLine and its third in
		// inService as a string.
		assertEquals(0, rows.get(1).getOnLine());
		assertEquals("1", rows.get(1).getInService());
		DaoManager.getInstance(context).deleteAuditServicesForDate(MelreVioTools.getDatePhone());
		assertTrue(DaoManager.getInstance(context).readAuditService().isEmpty());
	}
}
