/*
 * Hands out one Project per process under the name "project". It builds it lazily around the
 * channel class named in ConfigStore.
 */
package com.tellerel.gamesdk.common.utils_base.parse.project;

import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;

/**
 * Gives the process's Project by name ("project"), built once around the channel adapter named in
 * ConfigStore "channel_class" (DemoChannelSDK when unset).
 */
public class ProjectFactory {
    static final String DEFAULT_CHANNEL = "com.tellerel.gamesdk.channel.juliang.DemoChannelSDK";
    private static final ProjectFactory INSTANCE = new ProjectFactory();
    private Project project;

    public static ProjectFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls build only one channel.
     */
    public synchronized Project get(String name) {
        if (!"project".equals(name)) {
            throw new IllegalArgumentException("unknown part: " + name);
        }
        if (project == null) {
            Object configured = ConfigStore.getInstance().get("channel_class");
            String className = configured == null ? DEFAULT_CHANNEL : configured.toString();
            try {
                // The class needs a public no-argument constructor, and create() runs before the
                // Project wraps the channel.
                Channel channel = (Channel) Class.forName(className).newInstance();
                channel.create();
                project = new Project(channel);
            } catch (Exception e) {
                // Any failure leaves project null, so the next call tries again.
                throw new IllegalStateException("cannot create channel " + className, e);
            }
        }
        return project;
    }
}
