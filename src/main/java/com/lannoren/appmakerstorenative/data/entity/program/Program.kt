/*
 * Declares Program and a nested ProgramsList; neither has any members.
 */
package com.lannoren.appmakerstorenative.data.entity.program

class Program {
    class ProgramsList
}
