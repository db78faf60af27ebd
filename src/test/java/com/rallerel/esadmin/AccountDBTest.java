/*
 * Exercises AccountDB on the Robolectric application: two rows are added, one amount is updated,
 * one row is deleted and then all rows are cleared, with order and values checked after each step.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;

import com.rallerel.esadmin.model.AccountDb_get_set;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account_Entry's local store of Dr/Cr rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountDBTest {

    @Test
    public void rowsAreAddedUpdatedAndDeleted() {
        AccountDB db = new AccountDB(RuntimeEnvironment.getApplication());
        db.AddAccData(new AccountDb_get_set("Dr", "Cash", "7", "100"));
        db.AddAccData(new AccountDb_get_set("Cr", "Bank", "8", "100"));
        List<AccountDb_get_set> rows = db.getdata();
        // Rows come back in insertion order, and the index-based checks below depend on that.
        assertEquals(2, rows.size());
        assertEquals("Cash", rows.get(0).getLedgername());
        assertEquals("8", rows.get(1).getLadgerid());

        // Only the first row's amount changes to 250; the second row keeps 100, which shows the
        // update is matched by id.
        db.updatamt(new AccountDb_get_set("250", rows.get(0).getId()));
        assertEquals("250", db.getdata().get(0).getAmmount());
        assertEquals("100", db.getdata().get(1).getAmmount());

        // Once the Cash row is deleted, the Bank row moves to index 0.
        db.deleteselected(rows.get(0).getId());
        assertEquals("Bank", db.getdata().get(0).getLedgername());
        db.deletealldata();
        assertEquals(0, db.getdata().size());
    }
}
