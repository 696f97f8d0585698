/*
 * Keeps a UUID-to-tether map as saved data in the overworld's data storage, so get returns the
 * same store whichever dimension calls it. On save the map is written as a list of owner/tether
 * entries. On load that list is put into a fresh store, with a later duplicate owner overwriting
 * an earlier one. getOrCreate marks the store dirty only when it creates a tether.
 */
package com.garletro.tethered.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Per-player tethers, keyed by UUID. Lives in overworld DataStorage. */
public class TetherStore extends SavedData {
    private record Entry(UUID owner, PlayerTether tether) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("owner").forGetter(Entry::owner),
                PlayerTether.CODEC.fieldOf("tether").forGetter(Entry::tether)
        ).apply(i, Entry::new));
    }

    /**
     * Loading turns the entry list into a map; saving turns the map entries back into a list, in
     * HashMap iteration order.
     */
    private static final Codec<TetherStore> CODEC = Entry.CODEC.listOf().xmap(
            list -> {
                TetherStore s = new TetherStore();
                for (Entry e : list) s.byPlayer.put(e.owner(), e.tether());
                return s;
            },
            s -> s.byPlayer.entrySet().stream().map(e -> new Entry(e.getKey(), e.getValue())).toList()
    );

    /**
     * TetherStore::new supplies an empty store when no saved data exists yet.
     */
    public static final SavedDataType<TetherStore> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("tethered", "tethers"),
            TetherStore::new, CODEC, DataFixTypes.SAVED_DATA_FORCED_CHUNKS);

    private final Map<UUID, PlayerTether> byPlayer = new HashMap<>();

    public PlayerTether getOrCreate(UUID id) {
        // An existing tether is returned without dirtying the store, so later edits to it need
        // markDirty.
        return byPlayer.computeIfAbsent(id, k -> {
            setDirty();
            return new PlayerTether();
        });
    }

    /** Callers that mutate a returned tether must mark the store dirty to persist. */
    public void markDirty() {
        setDirty();
    }

    public static TetherStore get(MinecraftServer server) {
        ServerLevel ow = server.overworld();
        // Loads the saved store or creates one via TYPE in the overworld's storage.
        return ow.getDataStorage().computeIfAbsent(TYPE);
    }
}
