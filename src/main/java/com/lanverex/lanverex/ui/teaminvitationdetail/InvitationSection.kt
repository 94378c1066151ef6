/*
 * Pairs a nullable section id with a nullable ItemType, both private.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

class InvitationSection(private val sectionId: Int?, private val sectionType: ItemType?)
