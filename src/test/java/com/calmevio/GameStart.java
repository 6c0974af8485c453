package com.calmevio;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Start of the game's activity: runs AppActivity, prints what its screen shows and saves target/game.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart extends SdkTestBase {

	@Test
	public void start() throws Exception {
		DemoStart.show(Robolectric.buildActivity(AppActivity.class).setup().get(), "target/game.png");
	}
}
