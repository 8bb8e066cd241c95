package com.obnorex.merge.module;

/**
 * One component of a module from the module list.
 */
public class ModuleComponent {
    public int moduleId;
    public String moduleName;
    public int id;
    public String name;
    public String icon;
    public int type;
    public String apkPath;
    public String apkMd5;
    public String path;
    public String pkg;
    public int priority;
}
