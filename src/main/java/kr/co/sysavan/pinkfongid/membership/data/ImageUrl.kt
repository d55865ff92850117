/*
 * ImageUrl declares no fields or methods in this code.
 */
package kr.co.sysavan.pinkfongid.membership.data

class ImageUrl
