/*
 * Runs one stage of play. The constructor builds thirteen sprite groups plus a separate label
 * group; startLevel then sets the clock, damage values and counters and places the controlled
 * sprite. Each updateFrame call runs in this order: age and prune sprites, resolve collisions,
 * apply the frame's health change, spawn new sprites at random, recenter the view, expire effects
 * and count down the clock. Every hit, catch, key cost and per-second drain is queued in
 * pendingDamage and applied at one point per frame. Stage 4 switches control to group 11 and
 * changes spawning, scoring and how the stage ends.
 */
package unnamed;

public class GameScreen implements Updatable{

	/**
	 * The owning canvas; it supplies the score entry carried between stages and the scene view
	 * whose sprite sheets give spawn widths.
	 */
	public GameCanvas host;
	/**
	 * Copied from GameUtil.level on construction. advanceStage increments it and writes it back,
	 * while startLevel reads GameUtil.level, so both must agree when startLevel runs.
	 */
	public int stage = GameUtil.level;
	/**
	 * Milliseconds played in the current stage, summed from each frame's elapsed value. It is
	 * static, so the count outlives this instance; advanceStage saves it to GameUtil.lastTime and
	 * restoreElapsed reads it back.
	 */
	public static int stageTime;
	/**
	 * The code sets 1 on death, 2 when a stage continues, 3 when play falls back to stage 1, 4
	 * when world 3 ends, and 5 just before advanceStage, which then overwrites it in every branch.
	 */
	public int state;    	// playing, dead, stage advance, world or game complete
	/**
	 * Only updateTimer reads this; while nonzero the countdown is frozen.
	 */
	public int paused;
	public boolean advancing = false;
	public int score = 0;
	public Actor effects;
	/**
	 * Points for the latest catch. It grows by 10 for each catch within 1.5 s of the previous one
	 * and is set to 50 by the stage-4 bonus.
	 */
	public static int comboBonus = 0;
	public long timeLimit = 0;            // millis
	public long lastHitTime = 0;        // millis
	/**
	 * remainingSeconds stays -1 until the first updateTimer call, and a startTime of 0 means the
	 * countdown has not started yet.
	 */
	public long remainingSeconds = -1, startTime = 0, remainingMinutes = 0, secondsPart = 0;    // remaining seconds for this stage
	public boolean timeUp = false;
	private long lastShownSeconds = 0;
	private long pauseStart = 0;
	/**
	 * contactDamage is the cost of touching an ordinary enemy and strikeDamage the cost of a
	 * kind-12 strike; startLevel recomputes both.
	 */
	private int contactDamage = 2, strikeDamage = 6;
	public static boolean spawnBlocked = false;
	private int drainRate = 1;        // how much health the player loses per sec for just breathing
	private int keyPenalty = 2;            // how much health the player loses just for pressing the bomb key
	private int hitPenalty = 10;        // how much health the player regains when catching a bubble
	/**
	 * The timed effect swaps direction keys and keeps the kind-17 sprite on the player; the temp
	 * effect cancels net damage. updateTimedEffects expires both against the shared
	 * effectStartTime.
	 */
	public static boolean timedEffectActive = false, tempEffectActive = false;
	/**
	 * Shielding cuts contact and strike damage to 30 percent and turns on the edge checks in
	 * updateLimits; extraCount sets how many player slots, 0 to extraCount, every collision loop
	 * tests.
	 */
	public static boolean shielded = false;
	public static int extraCount = 0;

	/**
	 * When true, spawnEnemies forces the roll to 105, so an item is chosen, kind 19 when no other
	 * item flag is set.
	 */
	public boolean forceAttack = false;
	/**
	 * Written by updateLimits from the extra sprites' positions while shielded; both are false
	 * otherwise.
	 */
	public static boolean bottomLimitHit = false;
	public static boolean topLimitHit = false;

	/**
	 * Start time shared by both effects; it is reset to 0 when either effect ends.
	 */
	public long effectStartTime = 0;
	public long timedEffectDuration = 15000;    // 15 secs
	public long tempEffectDuration = 10000;

	/**
	 * Each count drops only when its item actually spawns in spawnEnemies; at 0 that item is no
	 * longer flagged.
	 */
	public int itemsLeft = 4;                // per level
	public int remainingBonuses = 3;        // per level
	public int specialSpawnsLeft = 2;        // per level
	private long specialDelay = 10000;    // interval before the boss fire may spawn (millis)
	public long specialTimerStart = 0;
	/**
	 * specialFired is set when a kind-21 sprite spawns; specialAllowed opens the kind-21 roll band
	 * in stage 4; bonusCollected lets the group-12 bonus score only once until updateSpecialTimer
	 * clears it.
	 */
	public static boolean specialFired = false;
	public static boolean bonusCollected = false;
	public static boolean specialAllowed = false;

	public static int winSeconds = 30;        // seconds that must be left to enter stage 4


	/**
	 * Once set, further key-8 presses are ignored.
	 */
	public static boolean bombUsed = false;

	public static boolean pendingFlag = false;

	/**
	 * Health at which the stage is won: 80 times the level, e.g. 160 on level 2; startLevel sets
	 * it for levels other than 4.
	 */
	public static int maxHealth;

	/**
	 * Milliseconds since the last drain tick; it resets to 0 once past 1000, dropping the excess.
	 */
	public static int tickAccum;


	/**
	 * Net health change queued during a frame: hits and key costs add, catches subtract;
	 * updateFrame applies it and clears it once per frame.
	 */
	public int pendingDamage;

	/**
	 * Vertical view offset from before spawnEnemies recenters the view.
	 */
	public static int lastScrollY;
	public int spawnLimit;

	/**
	 * Player heading as last copied by spawnExtra.
	 */
	public static int playerAngle = 0;

	/**
	 * Top-left of the view in world coordinates, x then y. Actor.viewOffset is pointed at this
	 * same array each frame, and spawn code adds it to screen positions to get world positions.
	 */
	public int[] viewOffset = new int[2];

	/**
	 * The constructor rebuilds these counts. activeGroups ends at 13, so group loops cover indices
	 * 0 to 12, and enemyGroups is 2, meaning groups 3 and 4.
	 */
	public static int activeGroups;
	public static int baseGroups;
	public static int enemyGroups;
	public static int coralGroups;
	public static int sharkGroups;
	public static int itemGroups;
	public static int bonusGroups;
	/**
	 * startLevel sets it to 1. Each spawned enemy except kind 21 adds one, and each slot freed
	 * from a kind 2 or 3 group removes one. Steering and enemy damage run only when it is above 1,
	 * and new enemies need it below 9.
	 */
	public int enemyCount;

	public Actor spriteGroups[] = new Actor[14];        // 0 player, 1 bubbles, 8-10 power-ups

	private MusicPlayer eatSound = new MusicPlayer();
	private MusicPlayer biteSound = new MusicPlayer();
	/**
	 * Loaded from /alarm1 to /alarm5 into indexes 0 to 4; updateTimer plays index 4 - alarmStep.
	 */
	private MusicPlayer[] alarmSounds = new MusicPlayer[5];

	/**
	 * Builds the fixed group layout and resets the static group counters, so counts from an
	 * earlier instance do not add up. It places no sprites; startLevel does that.
	 */
	public GameScreen(GameCanvas base){
		System.gc();
		host = base;
		baseGroups = 0;
		enemyGroups = 0;
		coralGroups = 0;
		sharkGroups = 0;
		activeGroups = 0;
		itemGroups = 0;
		bonusGroups = 0;

		// create buffers for player, shots and enemies
		spriteGroups[0] = new Actor(0);
		// In world 3 outside stage 4, every player slot and the first slots of groups 10 and 12
		// get timer 3 set to 300; the same test guards all three.
		if (GameUtil.world == 3 && stage != 4) {
			for (int i = spriteGroups[0].size - 1; i >= 0; i--) {
				spriteGroups[0].sprites[i].setTimer(3, 300);
			}
		}
		// World 3 uses bubble kind 11 instead of 1 and enemy kind 12 instead of 2; spawnEnemies
		// makes the same choice, so spawned types match their group.
		if (GameUtil.world != 3) {
			spriteGroups[1] = new Actor(1);
		}
		else {
			spriteGroups[1] = new Actor(11);
		}
		spriteGroups[2] = new Actor(16);
		baseGroups += 3;

		if (GameUtil.world != 3) {
			spriteGroups[3] = new Actor(2);
		}
		else {
			spriteGroups[3] = new Actor(12);
		}

		spriteGroups[4] = new Actor(3);

		enemyGroups += 2;

		spriteGroups[5] = new Actor(8);
		spriteGroups[6] = new Actor(9);
		coralGroups += 2;
		activeGroups += 7;

		spriteGroups[7] = new Actor(13);
		sharkGroups++;
		activeGroups++;

		spriteGroups[8] = new Actor(17);
		spriteGroups[9] = new Actor(18);
		spriteGroups[10] = new Actor(19);
		if (GameUtil.world == 3 && stage != 4) {
			spriteGroups[10].sprites[0].setTimer(3, 300);
		}
		itemGroups += 3;
		activeGroups += 3;

		spriteGroups[11] = new Actor(20);
		spriteGroups[12] = new Actor(21);
		bonusGroups += 2;
		activeGroups += 2;
		if (GameUtil.world == 3 && stage != 4) {
			spriteGroups[12].sprites[0].setTimer(3, 300);
		}
		// Stages 1 and 4 start in state 2; other stages keep the default 0.
		if (stage == 1 || stage == 4) {
			state = 2;
		}
		// The label group sits outside spriteGroups and activeGroups, so clearSpriteFlags and
		// updateEffects handle it separately.
		effects = new Actor(22);
	}

	/**
	 * The alarm entries stay null until this runs, so it must come before any frame that can play
	 * a sound.
	 */
	public void loadSounds() {
		eatSound.load("/eat");
		biteSound.load("/bite");
		for (int i = 0; i < 5; i++) {
			alarmSounds[i] = new MusicPlayer();
			alarmSounds[i].load("/alarm" + (i + 1));
		}
	}

	/**
	 * Needs loadSounds to have run first, because it stops and releases every alarm entry.
	 */
	public void resetSounds() {
		eatSound.stop();
		eatSound.release();
		biteSound.stop();
		biteSound.release();
		for (int i = 0; i < 5; i++) {
			alarmSounds[i].stop();
			alarmSounds[i].release();
		}
	}

	public void clearSpriteFlags() {        // mark all sprites invalid so they can be reused for the next stage
		// Setting liveCount back to 0 and hiding every slot lets spawnAt reuse the slots for the
		// next stage.
		for (int index = activeGroups - 1; index >= 0; index--) {
			for (int j = spriteGroups[index].size - 1; j >= 0; j--) {
				spriteGroups[index].sprites[j].alive = false;
				spriteGroups[index].sprites[j].visible = false;
			}
			spriteGroups[index].liveCount = 0;
		}
		for (int j = effects.size - 1; j >= 0; j--) {
			effects.sprites[j].alive = false;
			effects.sprites[j].visible = false;
		}
		effects.liveCount = 0;
		host.sceneView.backgroundDrawn = false;
	}

	/**
	 * spriteGroups is null afterwards, so no other method may run on this instance.
	 */
	public void destroy() {
		resetSounds();
		clearSpriteFlags();
		spriteGroups = null;
		System.gc();
	}

	/**
	 * Prepares the current level: timer length by difficulty, damage values, counters and flags,
	 * then the controlled sprite and any carried extras. Example: difficulty 1 in world 2 gives
	 * 70000 - 5000 = 65000 ms.
	 */
	public void startLevel(int difficulty) {

		int i;
		int newX = 0, newY = 0;
		advancing = false;
		remainingSeconds = -1;
		timeUp = false;
		// Any other difficulty keeps the previous timeLimit.
		switch (difficulty) {
			case 1:
				timeLimit = 70L * 1000L - (GameUtil.world - 1) * 5000;
				break;
			case 2:
				timeLimit = 100L * 1000L - (GameUtil.world - 1) * 5000;
				break;
			case 3:
				timeLimit = 150L * 1000L - (GameUtil.world - 1) * 5000;
				break;
			case 4:
				timeLimit = 25L * 1000L - (GameUtil.world - 1) * 5000;
				break;
		}
		strikeDamage = 18;
		spawnBlocked = false;
		// World 1, level 1 gives 10 + 0 + (4 - 1) = 13; the -1 binds only to 4 * level.
		contactDamage = 10 + (GameUtil.world - 1) + (4 * GameUtil.level - 1);
		drainRate = 1;
		keyPenalty = 2;
		hitPenalty = 10;
		// Score continues from the host's entry, which advanceStage writes back.
		score = host.currentEntry.score;
		startTime = 0;
		enemyCount = 1;        // keep track of enemy count for steering
		specialFired = false;
		bonusCollected = false;
		specialAllowed = false;
		itemsLeft = 4;
		timedEffectActive = false;
		remainingBonuses = 3;
		tempEffectActive = false;
		// On level 1 the temp effect is on for the first 5 s, so no health drains then.
		if (GameUtil.level == 1) {
			tempEffectDuration = 5000;
			tempEffectActive = true;
			effectStartTime = System.currentTimeMillis();
		}
		shielded = false;

		viewOffset[0] = 0;
		viewOffset[1] = 0;
		// Extras and special items carry over only on difficulty 2 or 3; other difficulties zero
		// both counts, which skips the extras loop below.
		if (difficulty == 2 || difficulty == 3) {
			specialSpawnsLeft = 2;
		}
		else {
			specialSpawnsLeft = 0;
			extraCount = 0;
		}
		if (GameUtil.level != 4) {
			spriteGroups[0].spawnAt(GameUtil.screenWidth / 2, GameUtil.screenHeight / 2);
			spriteGroups[0].sprites[0].heading = 180;
			// Starting health is 60 times (level - 1), e.g. 120 on level 3. Level 1 gives 0 from
			// the formula, so it uses 20 instead.
			if (240 * (GameUtil.level - 1) * 3 / 12 == 0) {
				spriteGroups[0].sprites[0].health = 20;
			}
			else {
				spriteGroups[0].sprites[0].health = 240 * (GameUtil.level - 1) * 3 / 12;
			}
			maxHealth = 240 * (GameUtil.level * 4) / 12;
			spawnLimit = 6;
			// Extras are placed with the same offsets checkPowerUps uses, odd counts above the
			// player and even counts below; the method returns once they are placed.
			if (extraCount > 0) {
				// respawn the extra bubbles kept from the previous stage around the player
				for (i = extraCount; i > 0; i--) {
					switch (i) {
						case 1:
							newX = spriteGroups[0].sprites[0].worldX + 15;
							newY = spriteGroups[0].sprites[0].worldY - 20;
							break;
						case 2:
							newX = spriteGroups[0].sprites[0].worldX + 15;
							newY = spriteGroups[0].sprites[0].worldY + 20;
							break;
						case 3:
							newX = spriteGroups[0].sprites[0].worldX + 20;
							newY = spriteGroups[0].sprites[0].worldY - 40;
							break;
						case 4:
							newX = spriteGroups[0].sprites[0].worldX + 20;
							newY = spriteGroups[0].sprites[0].worldY + 40;
							break;
					}
					int slot = spriteGroups[0].spawnAt(newX, newY);
					spriteGroups[0].sprites[slot].heading = spriteGroups[0].sprites[0].heading;
				}
				return;
			}
			shielded = false;
		}
		else {
			spriteGroups[11].spawnAt(GameUtil.screenWidth / 2, GameUtil.screenHeight / 2);
			spriteGroups[11].sprites[0].heading = 180;
			// The stage-4 sprite's health is 30 times a random value between 2 and stage - 1; its
			// timers and head animation flags are set before launch.
			spriteGroups[11].sprites[0].health = 30 * GameUtil.randomBetween(2, stage - 1);
			spriteGroups[11].sprites[0].setTimed(5, 150);
			spriteGroups[11].sprites[0].setTimer(3, 300);
			spriteGroups[11].sprites[0].headAnim.immortal = false;
			spriteGroups[11].sprites[0].headAnim.stuck = true;
			spriteGroups[11].sprites[0].launch();
		}
	}

	/**
	 * Puts back the stage clock that advanceStage saved in GameUtil.lastTime.
	 */
	public void restoreElapsed() {
		GameUtil.log("last = " + GameUtil.lastTime);
		stageTime = GameUtil.lastTime;
	}

	/**
	 * Collision handlers only queue health changes in pendingDamage, so all of one frame's hits,
	 * catches and drain land together at the single health update below.
	 */
	public void updateFrame(int elapsed) {

		try {
			updateSpecialTimer();
			int j, i, h;

			Actor.viewOffset = viewOffset;    // update offset for each sprite group, for collision detection purposes

			for (i = 0; i < activeGroups; i++) {        // for each sprite group...
				j = 0;
				// Only groups of kind 2 or 3 count toward enemyCount, so only their freed slots
				// lower it.
				if (spriteGroups[i].kind == 2 || spriteGroups[i].kind == 3) {
					j = 1;
				}
				// check for expired sprites and clear out
				for (h = spriteGroups[i].size - 1; h >= 0; h--) {
					// A slot that is no longer alive but still visible and not flagged removed is
					// freed here; every other slot, live or dead, ages by elapsed.
					if (!spriteGroups[i].sprites[h].alive && spriteGroups[i].sprites[h].visible && !spriteGroups[i].sprites[h].removed) {
						spriteGroups[i].removeSlot(h);
						if (j != 0) {
							enemyCount--;
						}
					} else {
						spriteGroups[i].sprites[h].age += elapsed;
					}
				}

				// This runs before each group's update, so later groups see edge flags computed
				// from positions already moved this frame.
				updateLimits();
				spriteGroups[i].update(elapsed);
			}

			updateEnemies();

			tickAccum += elapsed;
			stageTime += elapsed;
			// More than 1000 accumulated ms queues drainRate as damage; e.g. with 40 ms frames the
			// 26th frame (1040 ms) adds 1.
			if (tickAccum > 1000) {
				tickAccum = 0;
				pendingDamage += drainRate;
			}

			// Stage 4 discards every pending change. The temp effect discards only net damage, so
			// catches still heal while it is on.
			if ((tempEffectActive && pendingDamage > 0) || stage == 4) {
				pendingDamage = 0;
			}

			if (pendingDamage != 0) {        // take the pending damage out of the player's health
				spriteGroups[0].sprites[0].health -= pendingDamage;
				pendingDamage = 0;
			}

			// Stage 4 never reaches the death branch; it advances when health passes maxHealth or
			// the clock runs out. Outside stage 4, health above maxHealth wins the stage and is
			// clipped to maxHealth.
			if ((spriteGroups[0].sprites[0].health > 0 && !timeUp) || stage == 4) {
				if (spriteGroups[0].sprites[0].health > maxHealth || (timeUp && stage == 4)) {
					spriteGroups[0].sprites[0].health = maxHealth;
					state = 5;
					advanceStage();
				}
			} else {    // player dies
				// Outside stage 4, zero health or an expired clock ends play with state 1.
				spriteGroups[0].sprites[0].alive = false;
				spriteGroups[0].sprites[0].removed = true;
				state = 1;
			}

			// Spawning also recenters the view at its end, so this frame's spawns use the previous
			// frame's offset.
			spawnExtra();

			spawnEnemies();

			updateTimedEffects();

			updateEffects(elapsed);

			// update the clock
			updateTimer();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Bubble catches and item pickups run every frame; the stage-4 bonus checks run only in stage
	 * 4.
	 */
	public void updateEnemies() {

		int i;
		Actor group = null;
		Actor player = spriteGroups[0];
		if (enemyCount > 1) {
			for (i = enemyGroups - 1; i >= 0; i--) {
				group = spriteGroups[3 + i];
				// Only the kind-3 group steers, and it always steers against group 0, even in
				// stage 4.
				if (group.kind == 3) {
					steerEnemies(group, player);
				}
				applyEnemyDamage(group);
			}
		}

		applyPlayerHits();
		checkPowerUps();
		if (stage == 4) {
			updateSpecialHits();
		}
	}

	/**
	 * Saves score and elapsed time to the host, advances the stage and picks what follows.
	 * Example: world 1 ending stage 3 with 25 s left reaches stage 4, but 25 is under winSeconds
	 * 30, so stage returns to 1 with state 3.
	 */
	public void advanceStage() {
		timedEffectActive = false;
		tempEffectActive = false;

		GameUtil.log("time = " + stageTime);

		host.currentEntry.score = score;
		GameUtil.lastTime = stageTime;
		stageTime = 0;        // reset this stage timer
		// Computed before stage changes, so it counts the finished stage: world 2, level 3 gives 4
		// + 3 + 1 = 8.
		host.currentEntry.steps = ((GameUtil.world - 1) * 4) + GameUtil.level + 1;        // global step counter
		stage++;
		// Stage 4 is entered only outside world 3 and with at least winSeconds left. Finishing
		// stage 4, or failing those tests, ends the world.
		if (stage <= 4 && (GameUtil.world != 3 || stage != 4) && (stage != 4 || remainingSeconds >= winSeconds)) {
			clearSpriteFlags();
			advancing = true;
			state = 2;
		}
		else if (GameUtil.world == 3) {
			state = 4;
		}
		else {
			stage = 1;
			clearSpriteFlags();
			state = 3;
		}
		// Keeps GameUtil.level in step for the next startLevel.
		GameUtil.level = stage;
	}

	/**
	 * Tests every bubble in group 1 against slots 0 to extraCount of the controlled group. A catch
	 * plays the eat sound, removes the bubble, queues hitPenalty as healing and adds the combo to
	 * the score.
	 */
	public void applyPlayerHits() {
		int i, j;
		Actor enemies;
		Actor player = spriteGroups[0];
		if (stage == 4) {
			player = spriteGroups[11];
		}

		enemies = spriteGroups[1];

		for (i = enemies.size - 1; i >= 0; i--) {    // check individual bubbles
			for (j = extraCount; j >= 0; j--) {        // against the player and its extra bubbles
				if (enemies.sprites[i].visible && enemies.sprites[i].alive && player.overlaps(j, enemies, i)) {

					eatSound.play(false);

					// Marking the bubble not alive makes the remaining slot checks skip it, so one
					// bubble scores once.
					enemies.sprites[i].alive = false;
					enemies.sprites[i].removed = true;

					if (stage == 4) {
						if (!player.sprites[j].headAnim.active) {
							player.sprites[j].headAnim.start(player.sprites[j].headAnim.loopFrame);
							player.sprites[j].headAnim.active = true;
						}
					} else {
						if (GameUtil.world == 3 && !player.sprites[j].headAnim.active && !player.trail.active) {
							player.sprites[j].headAnim.active = true;
						}
					}
					pendingDamage -= hitPenalty;

					// consecutive catches within 1.5 seconds raise the combo
					if (((System.currentTimeMillis() - lastHitTime) > 1500) || lastHitTime == 0) {
						comboBonus = 10;
					} else {
						comboBonus = comboBonus + 10;
					}
					lastHitTime = System.currentTimeMillis();
					score += comboBonus;

					// points label at the bubble's position
					int slot = effects.spawnAt(enemies.sprites[i].worldX, enemies.sprites[i].worldY);
					if (slot != -1) {
						effects.sprites[slot].setDirection(1);
						// Label speed grows with the slot index: slot 0 moves at 1, slot 2 at 5.
						effects.sprites[slot].speed = (2 * slot) + 1;
						if (comboBonus > 10) {
							effects.sprites[slot].setLabel("x" + comboBonus / 10);
						} else {
							effects.sprites[slot].setLabel(String.valueOf(10));
						}
					}
				}
			}
		}
	}

	//
	// ITEM HANDLING
	//

	public void checkPowerUps() {
		// Tests the items in groups 8 to 10 against player slots 0 to extraCount; the sprite's
		// kind picks the effect applied.
		int i, j, l;
		Actor player = spriteGroups[0];
		Actor group;

		// check if we collided with items and apply positive effect
		for (l = itemGroups - 1; l >= 0; l--) {
			group = spriteGroups[8 + l];
			for (i = group.size - 1; i >= 0; i--) {
				for (j = extraCount; j >= 0; j--) {
					if (group.sprites[i].alive && group.sprites[i].visible && player.overlaps(j, group, i)) {
						// A kind-17 item stays alive after contact; updateTimedEffects keeps it on
						// the player and removes it when the timed effect ends.
						if (group.kind != 17) {
							group.sprites[i].alive = false;
							group.sprites[i].removed = true;
						}
						if (GameUtil.world == 3 && !timedEffectActive && !player.sprites[0].headAnim.active && !player.trail.active) {
							player.sprites[0].headAnim.active = true;
						}
						if (!timedEffectActive) {
							eatSound.play(false);
						}
						switch (group.sprites[i].kind) {
							case 17:
								// An effect already running is not restarted, so touching the item
								// again does not extend it.
								if (!timedEffectActive) {
									timedEffectActive = true;        // apply temporary effect until timed out
									effectStartTime = System.currentTimeMillis();
								}
								break;
							case 18:
								if (!tempEffectActive) {
									tempEffectActive = true;        // apply temporary effect until timed out
									effectStartTime = System.currentTimeMillis();
									tempEffectDuration = 10000;
								}
								break;
							case 19: {
								// Each kind-19 pickup adds one extra sprite at the next offset
								// from the player: first (15,-20), second (15,20), third (20,-40),
								// fourth (20,40). It copies the player's heading and phase.
								shielded = true;
								extraCount++;
								int newX = 0, newY = 0;
								switch (extraCount) {
									case 1:
										newX = spriteGroups[0].sprites[0].worldX + 15;
										newY = spriteGroups[0].sprites[0].worldY - 20;
										break;
									case 2:
										newX = spriteGroups[0].sprites[0].worldX + 15;
										newY = spriteGroups[0].sprites[0].worldY + 20;
										break;
									case 3:
										newX = spriteGroups[0].sprites[0].worldX + 20;
										newY = spriteGroups[0].sprites[0].worldY - 40;
										break;
									case 4:
										newX = spriteGroups[0].sprites[0].worldX + 20;
										newY = spriteGroups[0].sprites[0].worldY + 40;
										break;
								}
								if (extraCount > 0) {
									int slot = spriteGroups[0].spawnAt(newX, newY);
									spriteGroups[0].sprites[slot].heading = spriteGroups[0].sprites[0].heading;
									spriteGroups[0].sprites[slot].phase = spriteGroups[0].sprites[0].phase;
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stage 4 only. The controlled sprite touching a group-12 sprite scores 50 once, until
	 * updateSpecialTimer clears bonusCollected. Bubbles touching group 12 are removed and, in
	 * world 3, may start its head animation.
	 */
	public void updateSpecialHits() {
		int q, i;
		int hits = 0;
		Actor player = spriteGroups[11];
		Actor target1 = spriteGroups[12];

		for (i = target1.size - 1; i >= 0; i--) {
			if (target1.sprites[i].visible && player.overlaps(0, target1, i) && !bonusCollected) {
				bonusCollected = true;
				if (!player.sprites[0].headAnim.active) {
					player.sprites[0].headAnim.active = true;
				}
				comboBonus = 50;
				score += comboBonus;
				q = effects.spawnAt(target1.sprites[i].worldX, target1.sprites[i].worldY);
				if (q != -1) {
					effects.sprites[q].setDirection(1);
					// Unlike applyPlayerHits, the label speed here comes from the live label count
					// rather than the slot.
					effects.sprites[q].speed = (2 * effects.liveCount) + 1;
					effects.sprites[q].setLabel(String.valueOf(50));
				}
			}
		}


		target1 = spriteGroups[1];
		Actor target2 = spriteGroups[12];

		for (q = target1.size - 1; q >= 0; q--) {
			for (i = target2.size - 1; i >= 0; i--) {
				if (target1.sprites[q].visible && target2.overlaps(i, target1, q)) {
					target1.sprites[q].alive = false;
					target1.sprites[q].removed = true;

					if (GameUtil.world == 3 && !target2.sprites[0].headAnim.active) {
						target2.sprites[0].headAnim.start(target2.sprites[i].headAnim.loopFrame);
						target2.sprites[0].headAnim.active = true;
					}

				}
			}
		}
	}

	/**
	 * Applies one enemy group's contact against player slots 0 to extraCount. Ordinary enemies
	 * hurt with at least 600 ms between hits; kind-12 enemies disappear and strike once.
	 */
	public void applyEnemyDamage(Actor group) {
		int k, i;
		Actor player = spriteGroups[0];

		// check if the player was hit by enemies of this group
		for (i = group.size - 1; i >= 0; i--) {
			Sprite enemy = group.sprites[i];
			if (enemy.alive && (enemy.body == null || !enemy.body.active)) {
				for (k = extraCount; k >= 0; k--) {

					// A slot is skipped when there is no overlap, when the enemy hit on the
					// previous check, or within 600 ms of its last hit, and any skip clears
					// hitting. An enemy resting on the player therefore hits, is skipped on the
					// next frame, waits out the 600 ms, then hits again.
					if (!player.overlaps(k, group, i) || (enemy.hitting && group.kind != 12) || (System.currentTimeMillis() - group.sprites[i].lastHitMs) <= 600) {
						if (enemy.hitting) {
							enemy.hitting = false;        // it's not overlapping anymore
						}
						continue;
					}

					if (group.kind != 12) {
						// While the enemy's head animation runs, contact does no damage but still
						// ends the slot loop.
						if (!enemy.hitting && !enemy.headAnim.active) {
							enemy.hitting = true;
						}
						if (enemy.hitting) {
							if ((System.currentTimeMillis() - group.sprites[i].lastHitMs) > 100) {
								biteSound.play(false);
							}
							if (shielded) {
								// The shield cuts damage to 30 percent with integer division: 13
								// becomes 3.
								pendingDamage += ((30 * contactDamage) / 100);
							} else {
								pendingDamage += contactDamage;
							}
							group.sprites[i].lastHitMs = System.currentTimeMillis();
						}

					} else {
						// Clearing spawnBlocked lets spawnEnemies place kind-12 enemies again.
						spawnBlocked = false;
						enemy.alive = false;
						enemy.removed = true;
						if (shielded) {
							pendingDamage += ((30 * strikeDamage) / 100);
						} else {
							pendingDamage += strikeDamage;
						}
					}

					// One damage event per enemy per call, however many player slots it touches.
					break;

				}
			}
		}
	}

	/**
	 * Adjusts live enemies that are not hitting. A young enemy that has not turned may reverse
	 * once when it passes the player, older ones speed up, and every speed then eases back toward
	 * baseSpeed by 1 per call.
	 */
	public void steerEnemies(Actor enemies, Actor target) {
		int j;

		for (j = enemies.size - 1; j >= 0; j--) {    // for each enemy...
			if (enemies.sprites[j].alive && !enemies.sprites[j].hitting) {
				if (target.kind != 1) {
					// turn back once when swimming past the player
					if (!enemies.sprites[j].turned && !enemies.sprites[j].body.active && enemies.sprites[j].age < 10000) {
						// A heading from 90 to 269 pairs with enemies moving in direction 5 to the
						// right of the player; other headings pair direction 2 with enemies to the
						// left. A turn keeps the larger half of the speed, e.g. 9 becomes 5.
						if (target.sprites[0].heading >= 90 && target.sprites[0].heading < (270)) {
							if ((enemies.sprites[j].facing == 5) && (enemies.sprites[j].fixedX > target.sprites[0].fixedX) && !enemies.sprites[j].headAnim.active) {
								enemies.sprites[j].turned = true;

								enemies.sprites[j].setDirection(2);
								enemies.sprites[j].speed -= enemies.sprites[j].speed / 2;
							}
						} else {
							if ((enemies.sprites[j].facing == 2) && (enemies.sprites[j].fixedX < target.sprites[0].fixedX) && !enemies.sprites[j].headAnim.active) {
								enemies.sprites[j].turned = true;

								enemies.sprites[j].setDirection(5);
								enemies.sprites[j].speed -= enemies.sprites[j].speed / 2;
							}
						}
					} else {
						// Past 18 s the speed is set to twice baseSpeed on every call, and the
						// decay below takes 1 off, so it runs at 2 * baseSpeed - 1, e.g. 15 for
						// base 8.
						if (enemies.sprites[j].age > 18000) {    // 18 secs
							enemies.sprites[j].speed = enemies.sprites[j].baseSpeed * 2;
						}
					}
				}

				if (enemies.sprites[j].speed > enemies.sprites[j].baseSpeed) {
					enemies.sprites[j].speed--;
				} else {
					enemies.sprites[j].speed = enemies.sprites[j].baseSpeed;
				}
			}
		}
	}

	/**
	 * World 3 only. While the view is within 64 of the top and the group-7 sprite is not alive, a
	 * draw above 7 from nextInt(15) spawns it at y 0. It appears off the left edge for headings
	 * strictly between 90 and 270, otherwise off the right edge, and always moves in direction 5.
	 */
	public void spawnExtra() {
		int newX, newDir, newY;
		if (GameUtil.world == 3 && (viewOffset[1] < 64) && !spriteGroups[7].sprites[0].alive && GameUtil.nextInt(15) > 7) {
			newX = GameUtil.nextInt(GameUtil.screenWidth);
			newY = 0;
			SpriteSheet shark = host.sceneView.pecesSprites;
			// The random newX above is always replaced by an edge position.
			int width = shark.frames[7].width;
			playerAngle = spriteGroups[0].sprites[0].heading;
			newDir = 5;
			if (playerAngle > 90 && playerAngle < 270) {
				newX = -width;
			} else {
				newX = GameUtil.screenWidth + width / 2;
			}
			int j = spriteGroups[7].spawnAt(newX + viewOffset[0], newY);
			if (j != -1) {
				spriteGroups[7].sprites[j].setDirection(newDir);
			}
		}
	}

	public void spawnEnemies() {        // spawn enemies and items based on the player's health and heading
		// Stage 4 reads heading and health from group 11 instead of group 0.
		Actor player = spriteGroups[0];
		if (stage == 4) {
			player = spriteGroups[11];
		}
		int head = player.sprites[0].heading;
		int timedItem = 0;
		int tempItem = 0;
		int special = 0;
		int spawnOdds = 7;
		if (stage == 4) {
			spawnOdds = 3;
		}
		// A spawn is attempted only when the draw divided by 10 equals 1, i.e. draws 10 to 19: ten
		// chances in seventy per frame normally, ten in thirty in stage 4.
		if (GameUtil.nextInt(spawnOdds * 10) / 10 == 1) {
			int roll;
			// Items are offered only when roll can reach 101 to 109. That needs nextInt(110),
			// and the range is chosen from the health thresholds at 50, 60 and 85 percent of
			// maxHealth.
			if (player.sprites[0].health >= 50 * maxHealth / 100 && !timedEffectActive && itemsLeft > 0) {
				roll = GameUtil.nextInt(110);
				if (player.sprites[0].health <= 60 * maxHealth / 100 && !tempEffectActive && remainingBonuses > 0) {
					if (GameUtil.nextInt(20) / 10 > 0) {
						timedItem = 1;
					} else if (!tempEffectActive && remainingBonuses > 0) {
						tempItem = 1;
					} else if (player.sprites[0].health <= 85 * maxHealth / 100 && stage > 1 && specialSpawnsLeft > 0) {
						if (GameUtil.nextInt(20) / 10 > 0) {
							timedItem = 1;
						} else if (specialSpawnsLeft > 0) {
							special = 1;
						} else {
							timedItem = 1;
						}
					}
				}
			} else if (player.sprites[0].health <= 60 * maxHealth / 100 && !tempEffectActive && remainingBonuses > 0) {
				// Reached with health under half, or with the timed effect on, or with no items
				// left. A temp or special item is flagged only when stage > 1 and special spawns
				// remain, because the inner test needs both.
				roll = GameUtil.nextInt(110);
				if (player.sprites[0].health <= 85 * maxHealth / 100 && stage > 1 && specialSpawnsLeft > 0) {
					if (GameUtil.nextInt(20) / 10 > 0) {
						tempItem = 1;
					} else if (specialSpawnsLeft > 0) {
						special = 1;
					} else {
						tempItem = 1;
					}
				}
			} else if (player.sprites[0].health <= 85 * maxHealth / 100 && stage > 1 && specialSpawnsLeft > 0) {
				// Only a special item can be flagged here.
				roll = GameUtil.nextInt(110);
				special = 1;
			} else {
				// nextInt(100) can never reach the item band 101 to 109.
				roll = GameUtil.nextInt(100);
			}

			int type = 0;
			// The bubble band narrows with stage, e.g. stage 3 gives bubbleLimit 60, so bubbles take
			// rolls 32 to 59.
			int bubbleLimit = 70 - ((stage - 1) * 5);
			if (forceAttack) {
				roll = 105;
			}
			// Bands: under 12 kind 8, 12 to 24 kind 9, 25 to 31 kind 16, 32 up to bubbleLimit
			// bubbles, 101 to 109 the flagged item, and the rest enemies, or bubbles once 9 or
			// more enemies exist. A roll of 101 to 109 with no flag leaves type 0, and nothing
			// spawns.
			if (roll < 12) {
				type = 8;
			} else if (roll >= 12 && roll <= 24) {
				type = 9;
			} else if (roll > 24 && roll < 32) {
				type = 16;
			} else if (roll >= 32 && roll < bubbleLimit) {
				if (GameUtil.world != 3) {
					type = 1;
				} else {
					type = 11;
				}
			} else if (roll > 100 && roll < 110) {
				if (timedItem != 0) {
					type = 17;
				} else if (tempItem != 0) {
					type = 18;
				} else if (special != 0 || forceAttack) {
					type = 19;
				}
			} else if (enemyCount < 9) {
				int k = 0;
				if (GameUtil.world == 3) {
					k = 8;
				}
				// Enemies split the band above bubbleLimit at its middle, shifted by 8 in world 3.
				// Stage 1 in world 1 gives 70 + 15 = 85, so rolls 70 to 84 spawn kind 2 and 85 to
				// 100 kind 3; in world 3 the split moves to 93.
				if (roll < (bubbleLimit + ((100 - bubbleLimit) / 2) + k)) {
					if (GameUtil.world != 3) {
						type = 2;
					} else {
						type = 12;
					}
				} else {
					type = 3;
				}
			} else if (GameUtil.world == 3) {
				type = 11;
			} else {
				type = 1;
			}

			// Stage 4 re-chooses from the same roll: 0 to 50 gives kind 21 once allowed, otherwise
			// 0 to 7 gives kind 9, 11 to 18 kind 8, and everything else a bubble.
			if (stage == 4) {
				if (roll >= 0 && roll <= 50 && specialAllowed) {
					type = 21;
				} else if (roll >= 0 && roll <= 7) {
					type = 9;
				} else if (roll >= 11 && roll <= 18) {
					type = 8;
				} else if (GameUtil.world == 3) {
					type = 11;
				} else {
					type = 1;
				}
			}

			int slot = -1;
			switch (type) {
				case 1:
				case 8:
				case 9:
				case 11: {
					int frameIndex;
					SpriteSheet sheet;
					if (type == 8) {
						frameIndex = 8;
						sheet = host.sceneView.coralSprites;
					} else if (type == 9) {
						frameIndex = 9;
						sheet = host.sceneView.coralSprites;
					} else if (type == 1) {
						frameIndex = 16;
						sheet = host.sceneView.fishSprites;
					} else {
						frameIndex = 10;
						sheet = host.sceneView.fishSprites;
					}
					// The sprite starts just off the left edge moving in direction 5, or off the
					// right edge moving in direction 2 when the heading is under 90 or over 270; y
					// is drawn from 43 up to the screen height.
					int half = sheet.frames[frameIndex].width / 2;
					int newDir = 5;
					int newX = -half;
					int newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
					if ((head < 90) || (head > 270)) {
						newDir = 2;
						newX = GameUtil.screenWidth + half;        // spawn to the right
					}

					// A spawn whose world y would fall within tileHeights[1] of the 384-pixel
					// world bottom is raised by 85, or redrawn if it is already below the screen.
					if (newY + viewOffset[1] >= 384 - GameView.tileHeights[1]) {        // don't spawn too low
						if (newY >= GameUtil.screenHeight) {
							newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
						} else {
							newY -= 85;
						}
					}
					// Bubbles may instead enter from the top (heading 226 to 314 with the view
					// scrolled more than 50 down) or from the bottom (heading 46 to 134 while the
					// screen bottom stays above the low band).
					if (type == 1 || type == 11) {
						if (head > 225 && head < 315 && viewOffset[1] > 50) {
							newDir = 6;
							newX = GameUtil.nextInt(GameUtil.screenWidth);
							newY = -half;
						}
						if (head < 135 && head > 45 && GameUtil.screenHeight + viewOffset[1] < 384 - GameView.tileHeights[1]) {
							newDir = 1;
							newX = GameUtil.nextInt(GameUtil.screenWidth);
							newY = GameUtil.screenHeight + half;
						}
					}

					int groupIndex;
					if (type != 1 && type != 11) {
						// Kind 8 maps to group 5 and kind 9 to group 6; bubbles go to group 1.
						groupIndex = 5 + (type - 8);
					} else {
						groupIndex = 1;
					}

					if (type != 1 && type != 11) {
						slot = spriteGroups[groupIndex].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					} else if (stage != 4 && spriteGroups[groupIndex].liveCount <= 6) {
						slot = spriteGroups[groupIndex].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					} else if (stage == 4) {
						slot = spriteGroups[groupIndex].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					} else {
						slot = -1;
					}
					if (slot != -1) {
						spriteGroups[groupIndex].sprites[slot].setDirection(newDir);
						if (type == 9 || type == 8) {
							// Coral kinds get a speed from 2 to 5.
							spriteGroups[groupIndex].sprites[slot].speed = GameUtil.nextInt(4) + 2;
						}
					}
					break;
				}

				case 2:
				case 3:
				case 21: {
					int group;
					if (type != 21) {
						// Kind 2 uses group 3, kind 3 group 4 and kind 21 group 12, through the 3
						// + group index below.
						group = type - 2;
					} else {
						group = 9;
					}
					int half = host.sceneView.pecesSprites.frames[0].width / 2;
					int newDir = 5;
					int newX = -half;
					int newY = GameUtil.nextInt(GameUtil.screenHeight);
					// Headings under 90 or over 270 spawn off the right edge moving in direction
					// 2, and headings between 90 and 270 off the left edge moving in direction 5.
					// Each is jittered by up to 32 pixels and moved below or above the screen for
					// diagonal headings. A heading of exactly 90 or 270 picks a side at random and
					// places the enemy about half a screen above or below.
					if ((head >= 0 && head < 90) || (head > 270)) {
						newDir = 2;
						newX = GameUtil.screenWidth + half;
						if (head > 0 && head < 90) {
							newY = GameUtil.screenHeight + GameUtil.nextInt(32);
							newX += GameUtil.nextInt(32);
						} else if (head > 270) {
							newY = -GameUtil.nextInt(32);
							newX += GameUtil.nextInt(32);
						}
					} else if ((head > 90) && (head < 270)) {
						newX -= GameUtil.nextInt(32);
						if (head > 90 && head < 180) {
							newY = GameUtil.screenHeight + GameUtil.nextInt(32);
						} else if ((head > 180) && (head < 270)) {
							newY = -GameUtil.nextInt(32);
						}
					} else {    // vertical heading: spawn above or below
						if (GameUtil.nextInt(2) != 0) {
							newDir = 2;
							newX = GameUtil.screenWidth + half;
						}
						if (head == 270) {
							newY = -GameUtil.screenHeight / 2 - GameUtil.nextInt(64);
							if (newY + viewOffset[1] < 0) {
								newY += GameUtil.screenHeight;
							}
						} else {
							newY = GameUtil.screenHeight * 3 / 2 + GameUtil.nextInt(64);
							if (newY + viewOffset[1] > 384 - GameView.tileHeights[1]) {
								newY -= GameUtil.screenHeight / 2;
							}
						}
					}
					// shift is the world y. Values of 236 or more are raised by 73, or by up to 42
					// when the spawn is below the screen; values under 43 are reset to 43 to 74.
					int shift = newY + viewOffset[1];
					if (shift >= 236) {
						if (newY >= GameUtil.screenHeight) {
							shift -= GameUtil.nextInt(43);
						} else {
							shift -= 73;
						}
					} else if (shift < 43) {
						shift = 43 + GameUtil.nextInt(32);
					}

					boolean near = false;
					// About one kind-2 spawn in ten, when shift is under 182, is mirrored to the
					// other edge and later given speed 17. With a 240-pixel screen and half width
					// 20, x 260 becomes -20 and x -20 becomes 250.
					if (type == 2 && GameUtil.nextInt(10) == 5 && shift < 182) {
						// occasionally spawn on the opposite side, swimming fast
						near = true;
						if (newDir == 2) {
							newDir = 5;
							newX = -(newX - GameUtil.screenWidth);
						} else {
							newDir = 2;
							newX = GameUtil.screenWidth - newX - 10;
						}
					}

					if (type != 21) {
						// move the spawn line until it no longer overlaps another enemy
						int override = 0;
						boolean repeat;
						do {
							repeat = false;
							for (int p = enemyGroups - 1; p >= 0; p--) {
								for (int i = spriteGroups[3 + p].size - 1; i >= 0; i--) {
									if (Math.abs(spriteGroups[3 + p].sprites[i].worldY - shift) < 20 || shift + 20 > 384 - GameView.tileHeights[1] / 2) {
										repeat = true;
										if (shift + 20 > 384 - GameView.tileHeights[1] / 2) {
											override = 1;
										}
										if (override != 0) {
											shift -= 20;
										} else {
											shift += 20;
										}
									}
								}
							}
						} while (repeat);
					}

					slot = spriteGroups[3 + group].spawnAt(newX + viewOffset[0], shift);
					if (slot != -1) {
						if (type == 21) {
							specialFired = true;
							specialAllowed = false;
						}

						// Speed is 8 for one draw in three, else 9; near, kind-3 and kind-21
						// spawns then adjust it.
						if (GameUtil.nextInt(3) == 0) {
							spriteGroups[3 + group].sprites[slot].speed = 8;
						} else {
							spriteGroups[3 + group].sprites[slot].speed = 9;
						}
						spriteGroups[3 + group].sprites[slot].setDirection(newDir);
						if (near) {
							spriteGroups[3 + group].sprites[slot].speed = 17;
						} else if (type == 3) {
							// Kind 3 gets a base speed one below, equal to, or one above
							// Actor.baseSpeed.
							spriteGroups[3 + group].sprites[slot].baseSpeed = Actor.baseSpeed + (GameUtil.nextInt(3) - 1);
							spriteGroups[3 + group].sprites[slot].setTimed(5, 150);
							spriteGroups[3 + group].sprites[slot].launch();
						} else if (type == 21) {
							spriteGroups[3 + group].sprites[slot].setTimed(2, 400);
							spriteGroups[3 + group].sprites[slot].body.immortal = true;
							spriteGroups[3 + group].sprites[slot].body.active = true;
							spriteGroups[3 + group].sprites[slot].launch();
						}

						if (type != 21) {
							enemyCount++;
						}        // the boss fire is not counted as an enemy
					}
					break;
				}

				case 12: {
					// Kind 12 drops from above the view: on the right half for headings 90 to 270,
					// the left half otherwise, or under the group-7 sprite while that one is
					// alive. Once group 3 holds 2 live sprites, spawnBlocked stops new ones until
					// a strike clears it.
					int half = host.sceneView.pecesSprites.frames[8].width / 2;
					int newY = -half;
					int newDir;
					int spawnAngle;
					int newX;
					if (head >= 90 && head <= 270) {
						newDir = 2;
						spawnAngle = 135;
						newX = GameUtil.screenWidth / 2 + GameUtil.nextInt(GameUtil.screenWidth / 2);
					} else {
						newDir = 5;
						spawnAngle = 45;
						newX = GameUtil.nextInt(GameUtil.screenWidth / 2);
					}
					if (spriteGroups[7].sprites[0].alive) {
						newX = spriteGroups[7].sprites[0].worldX - viewOffset[0] + half;
					}
					if (!spawnBlocked) {
						slot = spriteGroups[3].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
						if (spriteGroups[3].liveCount >= 2) {
							spawnBlocked = true;
						}
					}
					if (slot != -1) {
						spriteGroups[3].sprites[slot].setDirection(newDir);
						spriteGroups[3].sprites[slot].heading = spawnAngle;
					}
					break;
				}

				case 16: {
					int newX;
					// Kind 16 rises from the bottom edge, and its count gets 2 to 4.
					if (head >= 90 && head <= 270) {
						if (head > 90 && head < 270) {
							newX = GameUtil.nextInt(GameUtil.screenWidth / 2);
						} else {
							newX = GameUtil.nextInt(GameUtil.screenWidth);
						}
					} else {
						newX = GameUtil.screenWidth + GameUtil.nextInt(GameUtil.screenWidth / 2);
					}
					int newY = GameUtil.screenHeight;
					slot = spriteGroups[2].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					if (slot != -1) {
						spriteGroups[2].sprites[slot].count = GameUtil.nextInt(3) + 2;
						spriteGroups[2].sprites[slot].setDirection(1);
					}
					break;
				}

				case 17: {
					int newDir;
					int spawnAngle;
					int newX;
					// Kind 17 enters from a top corner at speed 18: angle 30 from the left or 150
					// from the right, with lane recording the direction. itemsLeft drops only when
					// a slot was found.
					if (head >= 90 && head <= 270) {
						newDir = 5;
						spawnAngle = 30;
						newX = 0;
					} else {
						newDir = 2;
						spawnAngle = 150;
						newX = GameUtil.screenWidth;
					}
					int speed = 18;
					slot = spriteGroups[8].spawnAt(newX + viewOffset[0], -20 + viewOffset[1]);
					if (slot != -1) {
						spriteGroups[8].sprites[slot].heading = spawnAngle;
						spriteGroups[8].sprites[slot].speed = speed;
						spriteGroups[8].sprites[slot].lane = newDir;
						itemsLeft--;
					}
					break;
				}

				// Kind 18 enters from the left edge for headings 90 to 270, otherwise from the
				// right, with the same low-row correction as bubbles; remainingBonuses drops on
				// success.
				case 18: {
					int newDir;
					int newX;
					if (head >= 90 && head <= 270) {
						newDir = 5;
						newX = -10;
					} else {
						newDir = 2;
						newX = GameUtil.screenWidth + 10;
					}
					int newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
					if (newY + viewOffset[1] >= 384 - GameView.tileHeights[1]) {
						if (newY >= GameUtil.screenHeight) {
							newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
						} else {
							newY -= 85;
						}
					}
					slot = spriteGroups[9].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					if (slot != -1) {
						spriteGroups[9].sprites[slot].setDirection(newDir);
						remainingBonuses--;
					}
					break;
				}

				// Kind 19 uses the opposite direction mapping to kind 18. It sets phase 1 for
				// direction 2 and 0 otherwise, then launches with an immortal, active body.
				case 19: {
					int newDir;
					int newX;
					if (head >= 90 && head <= 270) {
						newDir = 2;
						newX = -10;
					} else {
						newDir = 5;
						newX = GameUtil.screenWidth + 10;
					}
					int newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
					if (newY + viewOffset[1] >= 384 - GameView.tileHeights[1]) {
						if (newY >= GameUtil.screenHeight) {
							newY = 43 + GameUtil.nextInt(GameUtil.screenHeight - 43);
						} else {
							newY -= 85;
						}
					}
					slot = spriteGroups[10].spawnAt(newX + viewOffset[0], newY + viewOffset[1]);
					if (slot != -1) {
						spriteGroups[10].sprites[slot].setDirection(newDir);
						if (newDir == 2) {
							spriteGroups[10].sprites[slot].phase = 1;
						} else {
							spriteGroups[10].sprites[slot].phase = 0;
						}
						specialSpawnsLeft--;
						spriteGroups[10].sprites[slot].setTimed(2, 400);
						spriteGroups[10].sprites[slot].body.immortal = true;
						spriteGroups[10].sprites[slot].body.active = true;
						spriteGroups[10].sprites[slot].launch();
					}
					break;
				}

				default:
					break;
			}
		}

		lastScrollY = viewOffset[1];

		// center the view on the controlled sprite, clamped vertically
		viewOffset[0] = player.sprites[0].worldX - (GameUtil.screenWidth / 2);
		viewOffset[1] = player.sprites[0].worldY - (GameUtil.screenHeight / 2);

		if (viewOffset[1] < 0) {
			viewOffset[1] = 0;
		}
		if (viewOffset[1] + GameUtil.screenHeight > 384 - 1) {
			viewOffset[1] = (384 - 1) - GameUtil.screenHeight;
		}
	}

	// manage timer
	public void updateTimer() {

		// alarmStep comes from the previous frame's remainingSeconds and picks the alarm clip. 10
		// s gives alarmStep 4 and clip 0, 8 gives clip 1, down to 2 s giving alarmStep 0 and clip
		// 4. The initial -1 gives alarmStep -1, so no alarm plays.
		int alarmStep = (int) remainingSeconds / 2 - 1;

		try {
			// The countdown starts on the first call after startLevel clears startTime, not when
			// startLevel runs.
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}
			// While paused, startTime is pushed forward by the pause length so the countdown
			// resumes where it stopped. pauseStart is refreshed on every frame, so each paused
			// frame adds only the time since the frame before.
			if (paused == 0) {
				// Whole seconds left, rounded toward zero: timeLimit 65000 with 10500 ms gone
				// gives 54, shown as 0 minutes and 54 seconds.
				remainingSeconds = (timeLimit - (System.currentTimeMillis() - startTime)) / 1000;
				pauseStart = System.currentTimeMillis();
			} else {
				long now = System.currentTimeMillis();
				startTime += now - pauseStart;
				pauseStart = now;
			}
			remainingMinutes = remainingSeconds / 60;
			secondsPart = remainingSeconds - (remainingMinutes * 60);
			// timeUp stays set until startLevel clears it; updateFrame then ends play, or advances
			// in stage 4.
			if (remainingSeconds <= 0) {
				timeUp = true;
			}
			// play alarms as we get to a low second value
			if (remainingSeconds <= 20) {
				// An alarm plays once for each new even second from 10 down, at 10, 8, 6, 4 and 2.
				// lastShownSeconds prevents repeats while the same second lasts over several
				// frames.
				if (remainingSeconds != lastShownSeconds && remainingSeconds <= 10 && remainingSeconds / 2 * 2 == remainingSeconds && alarmStep >= 0) {
					alarmSounds[4 - alarmStep].play(false);
				}
				lastShownSeconds = remainingSeconds;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}


	}

	/**
	 * While shielded, the top flag is set when slot 0, slot 1 or (with more than 2 extras) slot 3
	 * is at world y 43 or less. The bottom flag is set when slot 0, slot 2 (more than 1 extra) or
	 * slot 4 (more than 3) reaches 366. The odd slots are the extras placed above the player and
	 * the even slots those below.
	 */
	public void updateLimits() {

		int limit = 366;
		// check whether the player or its extra bubbles reached the top or bottom
		if (shielded) {
			if ((spriteGroups[0].sprites[0].worldY > 43) && (spriteGroups[0].sprites[1].worldY > 43) && ((extraCount <= 2) || (spriteGroups[0].sprites[3].worldY > 43))) {
				topLimitHit = false;
			} else {
				topLimitHit = true;
			}
			if ((spriteGroups[0].sprites[0].worldY < limit) && ((extraCount <= 1) || (spriteGroups[0].sprites[2].worldY < limit)) && ((extraCount <= 3) || (spriteGroups[0].sprites[4].worldY < limit))) {
				bottomLimitHit = false;
			} else {
				bottomLimitHit = true;
			}
		} else {
			topLimitHit = false;
			bottomLimitHit = false;
		}
	}

	/**
	 * Ends the timed effect after 15 s by removing group 8's first sprite, or else ends the temp
	 * effect after its duration. Both use effectStartTime, so ending one zeroes the clock the
	 * other is measured against, and if the other is still on it ends on the next call.
	 */
	public void updateTimedEffects() {

		if (timedEffectActive && ((System.currentTimeMillis() - effectStartTime) > timedEffectDuration)) {
			spriteGroups[8].sprites[0].alive = false;
			spriteGroups[8].sprites[0].removed = true;
			timedEffectActive = false;
			effectStartTime = 0;
		} else if (tempEffectActive && ((System.currentTimeMillis() - effectStartTime) > tempEffectDuration)) {
			tempEffectActive = false;
			effectStartTime = 0;
		}
		if (timedEffectActive) {
			// the effect sprite follows the player
			spriteGroups[8].sprites[0].fixedX = spriteGroups[0].sprites[0].fixedX;
			spriteGroups[8].sprites[0].fixedY = spriteGroups[0].sprites[0].fixedY;
			spriteGroups[8].sprites[0].worldX = spriteGroups[0].sprites[0].worldX;
			spriteGroups[8].sprites[0].worldY = spriteGroups[0].sprites[0].worldY;
			spriteGroups[8].sprites[0].heading = spriteGroups[0].sprites[0].heading;
			spriteGroups[8].sprites[0].speed = spriteGroups[0].sprites[0].speed;
		}
	}

	/**
	 * In stage 4, a countdown starts on the first frame before kind 21 has fired. After
	 * specialDelay (10 s) it opens the kind-21 band in spawnEnemies, and the bonus stays
	 * collectable meanwhile. Once kind 21 fires, the countdown start is cleared.
	 */
	private void updateSpecialTimer() {
		if (stage == 4) {
			if (!specialFired) {
				bonusCollected = false;
				if (specialTimerStart == 0) {
					specialTimerStart = System.currentTimeMillis();
				} else {
					if (((System.currentTimeMillis() - specialTimerStart) > specialDelay)) {
						specialAllowed = true;
					}
				}
			} else {
				specialTimerStart = 0;
			}

		}
	}

	// while the timed effect is active the directional keys are swapped
	private int mapKeyCode(int code) {
		// Codes not listed pass through unchanged, as does every code while the effect is off.
		if (timedEffectActive) {
			switch (code) {
				case 1:
				case 50:
					return 6;
				case 2:
					return 5;
				case 5:
					return 2;
				case 6:
				case 56:
					return 1;
			}
		}
		return code;
	}

	/**
	 * After remapping, codes 1 to 7 and 48 to 57 go to the controlled group. Code 8 sets speed 30
	 * once; outside stage 4 it costs keyPenalty health and needs more than twice that, over 4, to
	 * be allowed.
	 */
	public void keyPressed(int key, int id) {
		key = mapKeyCode(key);
		if (((key > 0) && (key < 8)) || ((key >= 48) && (key <= 57))) {
			if (stage != 4) {
				spriteGroups[0].press(key);
			} else {
				spriteGroups[11].press(key);
			}
		} else if ((key == 8) && !bombUsed && (((stage != 4) && spriteGroups[0].sprites[0].health > (keyPenalty * 2)) || (stage == 4))) {
			if (stage != 4) {
				pendingDamage += keyPenalty;
				spriteGroups[0].sprites[0].speed = 30;
				bombUsed = true;
			} else {
				spriteGroups[11].sprites[0].speed = 30;
				bombUsed = true;
			}
		}
	}

	/**
	 * Releases are not remapped; any direction code sends press(0), whichever key was held.
	 */
	public void keyReleased(int key, int id) {
		if (((key > 0) && (key < 8)) || ((key >= 48) && (key <= 57))) {
			if (stage != 4) {
				spriteGroups[0].press(0);
			} else {
				spriteGroups[11].press(0);
			}
		}
	}

	/**
	 * Frees finished label slots and ages the rest; a label older than 1 s is marked not alive and
	 * removed, then the group updates.
	 */
	private void updateEffects(int elapsed) {
		int i;
		for (i = effects.size - 1; i >= 0; i--) {
			if (!effects.sprites[i].alive && effects.sprites[i].visible && !effects.sprites[i].removed) {
				effects.removeSlot(i);
			} else {
				effects.sprites[i].age += elapsed;

				// labels disappear after one second
				if (effects.sprites[i].age > 1000 && effects.sprites[i].alive) {
					effects.sprites[i].alive = false;
					effects.sprites[i].removed = true;
				}
			}
		}

		effects.update(elapsed);
	}

}
