package org.raltetro;

import org.raltetro.api.JavaPlugin;

public class PluginMain extends JavaPlugin {

    @Override
    public void onEnable() {

    }

}
