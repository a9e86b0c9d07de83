// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec, not the real class.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Host: read the file (writing defaults or corrections back). */
    void load(Path file);
}
