package com.velbero.free.velbero;

import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Activities.User.NewUserActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTest {
    @Test
    public void firstRunWithCancelledSignInOpensCreateUser() throws Exception {
        MainActivity main = startMain(null);
        assertEquals(NewUserActivity.class, next(main).getClass());
    }
}
