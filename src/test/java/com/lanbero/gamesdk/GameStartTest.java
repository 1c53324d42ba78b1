/*
 * Checks the basic round trip on a fresh start: a get_real_name_info request sent through the
 * bridge is answered through callJS with its own tag 7, errCode 0 and realName false.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void jsCallComesBackThroughCallJS() {
        GameHarness game = new GameHarness();
        game.call("{\"action\":\"get_real_name_info\",\"tag\":7}");
        JsonObject reply = game.await("get_real_name_info");
        assertEquals(7, reply.get("tag").getAsInt());
        assertEquals(0, reply.getAsJsonObject("meta").get("errCode").getAsInt());
        assertFalse(reply.getAsJsonObject("extra").get("realName").getAsBoolean());
    }
}
