// Stand-in for Forge's net.minecraftforge.fml.loading.StandInModLoader, not the real class.
// (Forge has no such class: this is the host's loader, in place of FML's mod loading.)
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mods on the classpath as Forge would: every classpath root holding META-INF/mods.toml is
 * scanned with ASM (classes are not loaded) for @Mod and @Mod.EventBusSubscriber; each @Mod class is
 * constructed with its own mod bus, the subscriber classes registered, RegisterEvent posted for each
 * registry and every registered config loaded from {@code <gameDir>/config/<fileName>}.
 * A load starts a fresh game: MinecraftForge.EVENT_BUS loses its previous listeners.
 */
public class StandInModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<FMLModContainer> LOADED = new CopyOnWriteArrayList<>();

    /** What the scan found in one class. */
    private static final class ScannedClass {
        String className;
        Object root;
        String modId;
        boolean subscriber;
        String subscriberModId = "";
        String bus = "FORGE";
        List<String> dists;
    }

    public static FMLModContainer load(Path gameDir, Dist dist) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return load(gameDir, dist, cl != null ? cl : StandInModLoader.class.getClassLoader());
    }

    /** Loads every mod found through {@code loader} and returns the first one's container. */
    public static FMLModContainer load(Path gameDir, Dist dist, ClassLoader loader) {
        List<FMLModContainer> mods = loadAll(gameDir, dist, loader);
        if (mods.isEmpty()) throw new IllegalStateException("No @Mod class found under a META-INF/mods.toml classpath root");
        return mods.get(0);
    }

    public static List<FMLModContainer> loadAll(Path gameDir, Dist dist, ClassLoader loader) {
        FMLEnvironment.dist = dist;
        ((EventBus) MinecraftForge.EVENT_BUS).unregisterAll();
        LOADED.clear();
        List<ScannedClass> scanned = scan(loader);
        List<FMLModContainer> mods = new ArrayList<>();
        for (ScannedClass mod : scanned) {
            if (mod.modId == null) continue;
            FMLModContainer container = new FMLModContainer(mod.modId);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.setMod(Class.forName(mod.className, true, loader).getDeclaredConstructor().newInstance());
                for (ScannedClass sub : scanned) {
                    boolean ours = sub.subscriberModId.isEmpty() ? sub.root.equals(mod.root) : sub.subscriberModId.equals(mod.modId);
                    if (!sub.subscriber || !ours || (sub.dists != null && !sub.dists.contains(dist.name()))) continue;
                    Class<?> cls = Class.forName(sub.className, true, loader);
                    (sub.bus.equals("MOD") ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(cls);
                }
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.modId, e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to load mod " + mod.modId, e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
            mods.add(container);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            for (FMLModContainer container : mods) container.getEventBus().post(new RegisterEvent(registry.getRegistryKey(), registry));
        }
        for (FMLModContainer container : mods) {
            for (ModConfig config : container.getConfigs()) {
                // Forge reads only COMMON and CLIENT configs from the config folder and loads
                // SERVER configs per world from its serverconfig folder; here every type is read
                // from config when the mods load.
                config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
            }
        }
        LOADED.addAll(mods);
        return mods;
    }

    private static List<ScannedClass> scan(ClassLoader loader) {
        List<ScannedClass> out = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if (url.getProtocol().equals("jar")) {
                    Path jar = Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                    try (ZipFile zip = new ZipFile(jar.toFile())) {
                        for (ZipEntry e : Collections.list(zip.entries())) {
                            if (!e.getName().endsWith(".class")) continue;
                            try (InputStream in = zip.getInputStream(e)) {
                                visit(in.readAllBytes(), jar, out);
                            }
                        }
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                            visit(Files.readAllBytes(p), root, out);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static void visit(byte[] bytes, Object root, List<ScannedClass> out) {
        ScannedClass found = new ScannedClass();
        found.root = root;
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                found.className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_DESC)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) found.modId = (String) value;
                        }
                    };
                }
                if (!descriptor.equals(SUBSCRIBER_DESC)) return null;
                found.subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("modid".equals(name)) found.subscriberModId = (String) value;
                    }

                    @Override
                    public void visitEnum(String name, String descriptor, String value) {
                        if ("bus".equals(name)) found.bus = value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!"value".equals(name)) return null;
                        found.dists = new ArrayList<>();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String d, String value) {
                                found.dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (found.modId != null || found.subscriber) out.add(found);
    }
}
