// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec, not the real class.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.config.IConfigSpec;

/** A tree of typed config values, loaded from and written to a TOML file with night-config. */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Set<List<String>> valuePaths = new HashSet<>();
    private final Set<List<String>> sectionPaths = new HashSet<>();

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) {
            valuePaths.add(v.path);
            for (int i = 1; i < v.path.size(); i++) sectionPaths.add(v.path.subList(0, i));
        }
    }

    /**
     * Host: reads {@code file}. An absent file is written with every default and its comment; values
     * of the wrong type or out of range are reset to their default, unknown entries dropped, and
     * the corrected file written back.
     */
    @Override
    public void load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            boolean existed = Files.exists(file);
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().build()) {
                if (existed) cfg.load();
                boolean changed = !existed;
                changed |= removeUnknown(cfg, List.of());
                for (ConfigValue<?> v : values) changed |= v.loadFrom(cfg);
                if (changed) cfg.save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private boolean removeUnknown(Config cfg, List<String> prefix) {
        boolean removed = false;
        for (Iterator<Map.Entry<String, Object>> it = cfg.valueMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> e = it.next();
            List<String> p = new ArrayList<>(prefix);
            p.add(e.getKey());
            if (valuePaths.contains(p)) continue;
            if (sectionPaths.contains(p) && e.getValue() instanceof Config sub) {
                removed |= removeUnknown(sub, p);
                continue;
            }
            it.remove();
            removed = true;
        }
        return removed;
    }

    /**
     * Fewer definers than Forge's builder: no long ranges, lists, translation keys or
     * world-restart flags.
     */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] pendingComment;

        public Builder comment(String comment) {
            pendingComment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " levels when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Config value already defined: " + value.path);
            }
            values.add(value);
            pendingComment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, pendingComment));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, pendingComment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, pendingComment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, pendingComment));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue, pendingComment));
        }

        /** Sections still pushed at this point are simply closed. */
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        /** The loaded value, or the default before the file is loaded. */
        @Override
        public T get() {
            T v = value;
            return v == null ? defaultValue : v;
        }

        public void set(T value) {
            // Only the in-memory value changes here, and the next load replaces it; Forge instead
            // writes the value into the loaded config.
            this.value = value;
        }

        boolean accepts(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        Object serialize(T v) {
            return v;
        }

        /** A line appended to the comment (range or allowed values). */
        String extraComment() {
            return null;
        }

        boolean loadFrom(CommentedConfig cfg) {
            Object raw = cfg.get(path);
            boolean ok = raw != null && accepts(raw);
            value = ok ? convert(raw) : defaultValue;
            if (!ok) cfg.set(path, serialize(defaultValue));
            List<String> lines = new ArrayList<>();
            if (comment != null) lines.addAll(Arrays.asList(comment));
            if (extraComment() != null) lines.add(extraComment());
            if (!lines.isEmpty()) cfg.setComment(path, String.join("\n", lines));
            return !ok;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String[] comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max, String[] comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) return false;
            long v = ((Number) raw).longValue();
            // An out-of-range number fails here, so loading resets it to the default, whereas
            // Forge clamps it to the nearest bound.
            return v >= min && v <= max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        String extraComment() {
            return rangeComment(min, max, min == Integer.MIN_VALUE, max == Integer.MAX_VALUE);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String[] comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object raw) {
            if (!(raw instanceof Number n)) return false;
            double v = n.doubleValue();
            return v >= min && v <= max;
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        String extraComment() {
            return rangeComment(min, max, min <= -Double.MAX_VALUE, max >= Double.MAX_VALUE);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String[] comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean accepts(Object raw) {
            return convert(raw) != null;
        }

        @Override
        T convert(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            for (T c : type.getEnumConstants()) {
                if (raw instanceof String s && c.name().equalsIgnoreCase(s)) return c;
            }
            return null;
        }

        @Override
        Object serialize(T v) {
            return v.name();
        }

        @Override
        String extraComment() {
            return "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
        }
    }

    private static String rangeComment(Object min, Object max, boolean noMin, boolean noMax) {
        if (noMin && noMax) return null;
        if (noMax) return "Range: > " + min;
        if (noMin) return "Range: < " + max;
        return "Range: " + min + " ~ " + max;
    }
}
