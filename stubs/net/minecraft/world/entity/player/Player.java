// Stand-in for Minecraft's Player (see README): a profile, abilities and the two hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    /**
     * Only the two held stacks are kept; Minecraft's Player holds a whole inventory behind its
     * hands.
     */
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    public Player(GameProfile profile, Level level) {
        super(profile.id(), level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }

    public Abilities getAbilities() { return abilities; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
}
