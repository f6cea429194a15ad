/*
 * Declares Participation and a nested ParticipationsList; neither has any members.
 */
package com.lannoren.appmakerstorenative.data.entity.program

class Participation {
    class ParticipationsList
}
