/*
 * Checks that ResourceShareManager writes its share flags to a file that a new manager reads after
 * Run.newProcess has cleared the singleton.
 */
package com.Prirofen.Prirofen.Utils.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResourceShareManagerTest {

    /**
     * Builds two packs in order, numbered 1 and 2 (the list size plus one at each step), with the
     * given share flags.
     */
    private static ArrayList<ResourceGroup> packs(boolean share1, boolean share2) {
        ArrayList<ResourceGroup> packs = new ArrayList<>();
        for (boolean share : new boolean[]{share1, share2}) {
            ResourceGroup pack = new ResourceGroup();
            pack.resourcePackNumber = packs.size() + 1;
            pack.share = share;
            packs.add(pack);
        }
        return packs;
    }

    /** A pack opened by sharing stays open after the app restarts; the stored file is not plain JSON. */
    @Test
    public void shareStateOutlivesARestart() throws Exception {
        Run.newProcess();
        ResourceShareManager.getInstance().setShare(packs(false, true));

        // The second newProcess clears the singleton, so the manager below is a new one that must
        // read the stored file.
        Run.newProcess();
        ResourceShareManager manager = ResourceShareManager.getInstance();
        // The file is read as UTF-8 text, and the field name must not appear anywhere in it.
        assertFalse(new String(Files.readAllBytes(manager.file.toPath()), "UTF-8").contains("resourcePackNumber"));
        // Both flags come in as false, so getting false then true back shows that pack 2's stored
        // flag was applied.
        ArrayList<ResourceGroup> read = manager.getShare(packs(false, false));
        assertEquals("false true", read.get(0).share + " " + read.get(1).share);
    }
}
