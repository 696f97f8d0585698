package com.garletro.tethered;

import com.garletro.tethered.net.TetherNet;
import com.garletro.tethered.server.AnchorInteraction;
import com.garletro.tethered.server.TetherTicker;
import com.garletro.tethered.world.TetheredWorldState;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TetheredMod implements ModInitializer {

	public static final String MOD_ID = "tethered";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("[{}] init", MOD_ID);
		// Runs before any of the event hooks below are registered.
		TetherNet.registerCommon();

		// Hand every joining player to the world state.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
				TetheredWorldState.onJoin(handler.player, server));

		// Advance the tethers at the end of every server tick.
		ServerTickEvents.END_SERVER_TICK.register(TetherTicker::tick);

		// Block right-clicks go through the anchor handler.
		UseBlockCallback.EVENT.register((player, world, hand, hit) ->
				AnchorInteraction.onUse(player, world, hand, hit));

		// Only a respawn after death is passed on to the world state; alive respawns
		// (such as leaving the End) are skipped.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			if (alive) return;
			// The new player instance is used, since it is the one that stands for the player
			// after the respawn; its level supplies the server.
			TetheredWorldState.onRespawn(newPlayer, newPlayer.level().getServer());
		});
	}
}
