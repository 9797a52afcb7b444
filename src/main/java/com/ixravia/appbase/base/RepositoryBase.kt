/*
 * An empty abstract root for repository classes; it declares no members.
 */
package com.ixravia.appbase.base

abstract class RepositoryBase
