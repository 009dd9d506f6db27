/*
 * Checks which screen the app opens with: the login fragment when no agent is stored, and the main
 * menu when Yordam.agent() has been called before the launch.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertTrue;

import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;
import com.ixteria.dur_novvot_sklad.RegistrWindow.RegistrFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutAgentTheLoginScreenShows() {
        assertTrue(Yordam.screen(Yordam.launch()) instanceof RegistrFragment);
    }

    @Test
    public void withAStoredAgentTheMainMenuShows() {
        Yordam.agent();
        assertTrue(Yordam.screen(Yordam.launch()) instanceof MainMenuFragment);
    }
}
