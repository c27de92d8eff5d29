/*
 * Robolectric tests for PutianDbHelper and ImageConverter. The first test saves two users and
 * three dynamics, then checks lookup by user, the order of results, the attached user and photo,
 * deletion by user, and that clearing and saving again leaves each dynamic with one photo. The
 * second test round-trips 3000 bytes through toByteArray.
 */
package com.calmevio.zhiputianapp;

import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.ImageBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ImageConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parts that no screen of the first commit uses yet: the local cache and the stream converter. */
@RunWith(RobolectricTestRunner.class)
public class PutianDbHelperTest {

    /**
     * Each user's name is built from its id, so assertions can check the joined user by name.
     */
    private static UserBO user(int id) {
        UserBO user = new UserBO();
        user.setUserId(id);
        user.setUserName("user" + id);
        user.setDiscountCoin("3");
        return user;
    }

    /**
     * Each dynamic gets time 1000 + id and exactly one photo, so later assertions can tell
     * dynamics apart by id, time and photo name.
     */
    private static DynamicBO dynamic(int id, UserBO by, String photo) {
        DynamicBO dynamic = new DynamicBO();
        dynamic.setDynamicId(id);
        dynamic.setContent("dynamic " + id);
        dynamic.setTime(1000 + id);
        dynamic.setPublishByWho(by);
        ImageBO image = new ImageBO();
        image.setImage(photo);
        dynamic.setPhotoUrl(Collections.singletonList(image));
        return dynamic;
    }

    @Test
    public void savesAUsersDynamicsFindsThemByUserAndDeletesThem() {
        PutianDbHelper db = new PutianDbHelper(RuntimeEnvironment.getApplication());
        UserBO ann = user(7), bob = user(8);
        // Both users are saved before any dynamic that points to them.
        assertTrue(db.saveUser(ann) && db.saveUser(bob));
        assertTrue(db.saveDynamic(dynamic(1, ann, "a.png")));
        assertTrue(db.saveDynamic(dynamic(2, bob, "b.png")));
        assertTrue(db.saveDynamic(dynamic(3, ann, "c.png")));

        List<DynamicBO> anns = db.getDynamicsByUser(7);
        assertEquals(2, anns.size());
        // Expects id 3 (time 1003) ahead of id 1 (time 1001) for the same user.
        assertEquals(3, anns.get(0).getDynamicId());
        assertEquals("user7", anns.get(0).getPublishByWho().getUserName());
        assertEquals("c.png", anns.get(0).getPhotoUrl().get(0).getImage());
        // Index 1 of the three dynamics is dynamic 2, by user 8, whether the list runs 1, 2, 3 or
        // 3, 2, 1.
        assertEquals(8, db.getAllDynamics().get(1).getPublishByWho().getUserId());

        assertTrue(db.deleteDynamicsByUser(7));
        assertTrue(db.getDynamicsByUser(7).isEmpty());
        // Only user 8's dynamic remains.
        assertEquals(1, db.getAllDynamics().size());

        // a refresh clears the cache and saves the same dynamics again: no photo twice
        assertTrue(db.clearDynamics());
        assertTrue(db.saveDynamics(Collections.singletonList(dynamic(2, bob, "b.png"))));
        // The dynamic saved again carries one photo, so a count of 1 shows that no photo row from
        // before the clear was kept.
        assertEquals(1, db.getAllDynamics().get(0).getPhotoUrl().size());
    }

    @Test
    public void convertsAStreamToTheSameBytes() {
        byte[] data = new byte[3000];
        // The byte cast wraps, so the data mixes positive and negative bytes. For example, i = 20
        // gives 140, which becomes -116.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        assertArrayEquals(data, ImageConverter.getInstance().toByteArray(new ByteArrayInputStream(data)));
    }
}
