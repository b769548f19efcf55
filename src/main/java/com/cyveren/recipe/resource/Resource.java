/*
 * Declares an empty class in the resource package with no members.
 */
package com.cyveren.recipe.resource;

public class Resource {

}
