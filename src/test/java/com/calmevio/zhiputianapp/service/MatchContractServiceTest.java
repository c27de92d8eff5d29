/*
 * Tests MatchContractService end to end: it reads phone numbers from the contacts provider as the
 * logged-in user, and the backend ends up storing the registered matches as that user's friends. A
 * fake provider stands in for the phone's contacts. The test runs the service twice, first without
 * READ_CONTACTS, when nothing is stored, then with it, when exactly one friend is stored.
 */
package com.calmevio.zhiputianapp.service;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.LoginTest;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchContractServiceTest {

    /** The phone's contacts: one registered number written as a phone shows it, two unknown. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection while each row carries one value, so
            // MatrixCursor.addRow throws unless the query asks for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first number, with country code and spaces, matches 13900000301 only once
            // normalized; the other two belong to no registered user.
            for (String number : new String[]{" +86 139 0000 0301", "13900000399", "10086"}) {
                cursor.addRow(new Object[]{number});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Write calls change nothing; the provider only answers queries.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void runService() {
        // Calls onHandleIntent directly with a null intent, so the match runs synchronously on the
        // test thread instead of on a worker.
        MatchContractService service = Robolectric.buildService(MatchContractService.class).create().get();
        service.onHandleIntent(null);
    }

    @Test
    public void registeredContactsBecomeFriendsOnlyWhenContactsMayBeRead() {
        BackendServer server = TestBackend.get();
        LoginTest.register("13900000301", "contact1", "secret301");
        LoginTest.register("13900000300", "matcher", "secret300");
        UserBO me = JsonUtil.fromJson(LoginTest.logIn("13900000300", "secret300").getResultData(), UserBO.class);
        // The service calls the backend with this session, so the friends land on the matcher.
        App.sessionKey = me.getSessionKey();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registered under the contacts authority so ContactsContract queries reach the fake.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        // The live server-side map for the matcher, so it shows later writes.
        Map<String, Object> stored = server.store.userById(me.getUserId());

        runService();
        assertNull(stored.get("_friends"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        runService();
        // Only the user behind the normalized number is stored, as a one-element list.
        assertEquals(Arrays.asList(server.store.userByTel("13900000301").get("userId")), stored.get("_friends"));
    }
}
