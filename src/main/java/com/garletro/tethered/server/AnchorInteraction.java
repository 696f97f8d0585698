package com.garletro.tethered.server;

import com.garletro.tethered.state.PlayerTether;
import com.garletro.tethered.state.TetherStore;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/** Fuel add: an iron ingot used on this server's Overworld spawn bedrock (within 1
 *  block horizontally). Fuel can only be added at the overworld spawn anchor; any other
 *  bedrock (or the wrong spot) returns PASS and nothing is consumed. */
public final class AnchorInteraction {
    /**
     * Budget added per ingot consumed.
     */
    public static final double PER_IRON = 1.0;

    private AnchorInteraction() {}

    /**
     * PASS leaves the click to other handlers and vanilla. SUCCESS is returned only after the
     * budget grows.
     */
    public static InteractionResult onUse(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        // Client and off-hand calls pass, so one click is handled once, on the server only.
        if (level.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) return InteractionResult.PASS;

        BlockPos pos = hit.getBlockPos();
        if (!level.getBlockState(pos).is(Blocks.BEDROCK)) return InteractionResult.PASS;

        MinecraftServer server = sl.getServer();
        if (server == null) return InteractionResult.PASS;
        ServerLevel ow = server.overworld();
        BlockPos spawn = ow.getRespawnData().pos();
        // Only overworld bedrock counts, and only X and Z are compared, so any bedrock in the 3x3
        // column around the overworld respawn position counts at any height.
        if (sl != ow || Math.abs(pos.getX() - spawn.getX()) > 1 || Math.abs(pos.getZ() - spawn.getZ()) > 1)
            return InteractionResult.PASS; // not at THIS server's spawn anchor

        ItemStack held = sp.getItemInHand(hand);
        if (!held.is(Items.IRON_INGOT) || held.isEmpty()) return InteractionResult.PASS;

        // Instabuild players keep the ingot but still gain budget.
        if (!sp.getAbilities().instabuild) held.shrink(1);
        PlayerTether t = TetherStore.get(server).getOrCreate(sp.getUUID());
        t.budget += PER_IRON;
        // The tether was changed in place, so the store must be marked dirty or the new budget is
        // not saved.
        TetherStore.get(server).markDirty();
        sp.sendSystemMessage(Component.translatable("tethered.fuel.added", String.format("%.0f", t.budget)));
        return InteractionResult.SUCCESS;
    }
}
