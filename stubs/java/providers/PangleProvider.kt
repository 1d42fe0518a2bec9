// Stands in for the Pangle ad network SDK (outside code).
package providers

class PangleProvider : StandInProvider("pangle")
