/*
 * Empty class with the implicit default constructor, so only the type itself conveys anything.
 */
package com.midero.homeschool.eventbus.post;

public class FeedBackCommentChangeMessage {
}
