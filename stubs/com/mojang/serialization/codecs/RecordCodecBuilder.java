// Stand-in for DataFixerUpper's RecordCodecBuilder (see README): a record codec from groups of two
// or four fields, written as one JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        /**
         * The Instance argument is ignored here; in DataFixerUpper it is the applicative that
         * combines the fields' results.
         */
        public Codec<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return codec(List.of(a, b), obj -> f.apply(a.read(obj), b.read(obj)));
        }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                     RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public Codec<O> apply(Instance<O> i, Function4<A, B, C, D, O> f) {
            return codec(List.of(a, b, c, d), obj -> f.apply(a.read(obj), b.read(obj), c.read(obj), d.read(obj)));
        }
    }

    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<JsonObject, O> read) {
        return Codec.of(o -> {
            JsonObject obj = new JsonObject();
            for (RecordCodecBuilder<O, ?> f : fields) f.write(o, obj);
            return obj;
        }, (JsonElement json) -> read.apply(json.getAsJsonObject()));
    }

    private void write(O o, JsonObject obj) { field.encode(getter.apply(o), obj); }

    private F read(JsonObject obj) { return field.decode(obj); }
}
