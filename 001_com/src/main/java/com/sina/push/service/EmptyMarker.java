/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.sina.push.service;

class EmptyMarker{}
