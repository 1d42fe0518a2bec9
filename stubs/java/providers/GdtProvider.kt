// Stands in for the GDT (Tencent) ad network SDK (outside code).
package providers

class GdtProvider : StandInProvider("gdt")
