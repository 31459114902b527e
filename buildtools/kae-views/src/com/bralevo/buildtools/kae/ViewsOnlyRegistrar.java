package com.bralevo.buildtools.kae;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Stand-in for kotlin-android-extensions' AndroidComponentRegistrar.
 * Since Kotlin 1.8 that registrar first calls reportRemovedError(), which reports a compiler
 * ERROR ("plugin is no longer supported") and so fails every compilation. This one registers
 * only the "views" feature (kotlinx.android.synthetic.*) through the plugin's own public
 * Companion.registerViewExtensions, and nothing else (no @Parcelize).
 */
public final class ViewsOnlyRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        // Only the exact string "true" turns experimental on; a missing value gives false.
        boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
    }

    @Override
    public boolean getSupportsK2() {
        return false;
    }
}
