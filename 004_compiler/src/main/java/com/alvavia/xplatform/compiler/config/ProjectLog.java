/*
 * Adds nothing to WorkspaceLog and exists as a separate type for the ProjectLog element.
 */
package com.alvavia.xplatform.compiler.config;

public class ProjectLog extends WorkspaceLog {
}
