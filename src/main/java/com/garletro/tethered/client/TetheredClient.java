package com.garletro.tethered.client;

import com.garletro.tethered.net.TetherSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client half of the mod. Receives each player's chain shape ({@code TetherSyncPayload}), caches
 * it in {@link ClientTetherState}, runs the client-side rope simulation, and draws the tether and
 * the HUD readout.
 */
public class TetheredClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// Each sync replaces the player's stored chain as a whole; nothing is merged with the
		// earlier snapshot.
		ClientPlayNetworking.registerGlobalReceiver(TetherSyncPayload.TYPE, (payload, ctx) ->
				ClientTetherState.put(payload.player(),
						new ClientTetherState.Chain(payload.budget(), payload.used(), payload.frozen(),
								payload.coords())));

		ClientRopeSim.register(); // steps the cosmetic rope physics each client tick
		ChainRenderer.register(); // draws the tether in the world
		TetherHud.register();     // the tether counter on screen

		// Eases the client's own player back to the rope's limit at the end of each client tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client.player != null) ClientTetherLimit.applyLimit(client.player);
		});
		// Leaving a server forgets every synced chain, so none is drawn on the next one.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientTetherState.clear());
	}
}
