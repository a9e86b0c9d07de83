// Stand-in for Forge's mixin bootstrap (net.minecraftforge.fml.loading.mixin.MixinAgent), not the real class.
package net.minecraftforge.fml.loading.mixin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Java agent that applies the mods' mixins to the stand-in game, e.g.
 * {@code java -javaagent:stubs-1.0.0.jar[=extra.mixins.json,...] -cp <game, mods, sponge-mixin...> Main}.
 * Mixin configs come from the {@code MixinConfigs} attribute of every manifest on the class path, plus the
 * comma-separated agent argument (for mods run from a classes folder, which has no manifest).
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.", "net.minecraftforge.fml.loading.mixin."};
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static final Method DEFINE_CLASS;

    static {
        try {
            DEFINE_CLASS = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandInMixinBootstrap.class.getName());
        MixinBootstrap.init();
        Set<String> configs = findConfigs(args);
        if (configs.isEmpty()) {
            System.err.println("[MixinAgent] no MixinConfigs in any manifest on the class path and no agent argument");
        }
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        // The game runs integrated with dist CLIENT, so the configs' "client" mixins apply too.
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
        }
        // Like other launchers: walk to the DEFAULT phase so the configs get selected.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        // Mixin copies a mixin's anonymous classes into synthetic classes of the target; this agent
        // defines them itself through ClassLoader.defineClass, which java.lang must be opened for.
        Module base = Object.class.getModule();
        inst.redefineModule(base, Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        DEFINE_CLASS.setAccessible(true);
        inst.addTransformer(new Transformer(transformer));
    }

    static Set<String> findConfigs(String args) throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                addAll(configs, new Manifest(in).getMainAttributes().getValue("MixinConfigs"));
            }
        }
        addAll(configs, args);
        return configs;
    }

    private static void addAll(Set<String> configs, String list) {
        if (list != null) {
            for (String name : list.split(",")) {
                if (!name.isBlank()) {
                    configs.add(name.trim());
                }
            }
        }
    }

    /** Runs every class the application loads through Mixin. */
    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain,
                byte[] bytes) {
            if (loader == null || loader == ClassLoader.getPlatformClassLoader() || internalName == null
                    || redefined != null || BUSY.get()) {
                return null;
            }
            String name = internalName.replace('/', '.');
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) {
                    return null;
                }
            }
            BUSY.set(true);
            try {
                byte[] result = mixin.transformClassBytes(name, name, bytes);
                if (result == bytes) {
                    return null;
                }
                defineSynthetic(loader, internalName, result);
                return result;
            } catch (Throwable t) {
                // The JVM drops exceptions thrown here and loads the class untouched, so say so loudly.
                System.err.println("[MixinAgent] applying mixins to " + name + " failed; it loads without them:");
                t.printStackTrace();
                return null;
            } finally {
                StandInMixinService.loaded(name); // only now: Mixin refuses targets it is told were loaded already
                BUSY.set(false);
            }
        }

        /** Defines the synthetic classes that the transformed class refers to, before it is used. */
        private void defineSynthetic(ClassLoader loader, String internalName, byte[] transformed) throws Exception {
            String text = new String(transformed, java.nio.charset.StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile(Pattern.quote(internalName) + "\\$Anonymous\\$[0-9a-f]+").matcher(text);
            Set<String> names = new LinkedHashSet<>();
            while (m.find()) {
                names.add(m.group().replace('/', '.'));
            }
            for (String synthetic : names) {
                byte[] code = mixin.generateClass(MixinEnvironment.getCurrentEnvironment(), synthetic);
                if (code != null) {
                    DEFINE_CLASS.invoke(loader, synthetic, code, 0, code.length);
                }
            }
        }
    }
}
