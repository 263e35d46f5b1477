// Stand-in for the game engine's vertex buffer. Nothing is drawn, so it holds no vertices.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
}
